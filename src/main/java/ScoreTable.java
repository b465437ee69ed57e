/*
 * Turns a raw section vector into resolved song-form values in place. load converts option indices
 * in fixed slots to values from SongFormTables and writes them back into the same vector. It keeps
 * style, measures and meter in static fields, and bind instead attaches an already loaded vector
 * and rereads those fields. All state is static (table from ArrayTable plus measures, meter and
 * minMeter), so only one section is current at a time and each call replaces it. Slots sized by
 * the bar length (17, 18, 29 and the scaled groups) end up holding sequences picked by
 * SongFormTables.pickSequence.
 */
import java.util.Vector;

final class ScoreTable extends ArrayTable
{

	/**
	 * Order matters: updateSpan sets measures and meter, which setupSlots, loadRange and the scaled
	 * tables read.
	 */
	protected static final void load(Vector section)
	{
		table = section;
		style = ArrayUtils.getIntAt(table, 2);
		resolveOption(9, SongFormTables.slot9Values);
		updateSpan();
		setupSlots();
		loadRate();
		resolveOption(15, SongFormTables.slot15Values);
		loadTempo();
		resolveOption(20, SongFormTables.slot20Values);
		resolveOption(22, SongFormTables.slot22Values);
		resolveOption(24, SongFormTables.slot24Values);
		resolveOption(25, SongFormTables.slot25Values);
		loadRange();
		applyScaledTable(SongFormTables.slot37Values, 37);
		applyScaledTable(SongFormTables.slot37Values, 40);
		applyScaledTable(SongFormTables.slot43Values, 43);
		applyScaledTable(SongFormTables.slot37Values, 46);
	}

	/**
	 * Reads slots 10 and 11 as already converted values, without the lookup that load applies.
	 */
	protected static final void bind(Vector section)
	{
		table = section;
		style = ArrayUtils.getIntAt(table, 2);
		measures = ArrayUtils.getIntAt(table, 10);
		meter = ArrayUtils.getIntAt(table, 11);
	}

	/**
	 * Slots 10 and 11 hold table indices before this and looked-up values after, so load must not
	 * run twice on the same vector.
	 */
	private static final void updateSpan()
	{
		boolean flag = ObjectCodec.abortFlag;
		measures = ArrayUtils.getAt(SongFormTables.slot10Values, ArrayUtils.getIntAt(table, 10));
		meter = ArrayUtils.getAt(SongFormTables.slot11Values, ArrayUtils.getIntAt(table, 11));
		int size = TrackLoader.pendingItems.size();
		// While items are pending minMeter keeps the smallest meter seen; with none it resets to
		// meter.
		if(!flag) {
			if(size != 0) {
				if(!flag) {
					if(meter < minMeter)
						minMeter = meter;
				} else
					minMeter = meter;
			} else
				minMeter = meter;
		} else {
			minMeter = size;
		}
		// Writing the converted values back lets bind later read slots 10 and 11 without a lookup.
		ArrayUtils.setIntAt(table, 10, measures);
		ArrayUtils.setIntAt(table, 11, meter);
	}

	protected static final int getMinMeter()
	{
		return minMeter;
	}

	private static final void setupSlots() {
		boolean flag = ObjectCodec.abortFlag;
		if (!flag) {
			// Meter 3 writes 3 into slot 12 directly; any other meter resolves slot 12's stored
			// option.
			if (meter == 3) {
				ArrayUtils.setIntAt(table, 12, 3);
				if(flag)
					resolveOption(12, SongFormTables.slot12Values);
			} else
				resolveOption(12, SongFormTables.slot12Values);
		} else {
			resolveOption(meter, SongFormTables.slot12Values);
		}
		// Ceiling division: measures 4, meter 3 and slot 12 set to 3 give (12 - 1) / 3 + 1 = 4. A
		// zero product still gives 1, since Java truncates -1 / 3 to 0.
		int count = ((measures * meter - 1) / ArrayUtils.getIntAt(table, 12)) + 1;
		// Slots 17 and 18 both get count rows, so their sequences have equal length.
		applyTable(SongFormTables.slot17Values, 17, count);
		applyTable(SongFormTables.slot18Values, 18, count);
	}

	private static final void loadTempo()
	{
		int tempo = ArrayUtils.getAt(SongFormTables.slot19Values, ArrayUtils.getIntAt(table, 19));
		if(!ObjectCodec.abortFlag) {
			// Values above 5 wrap down by 12, so 7 becomes -5.
			if(tempo > 5)
				tempo -= 12;
			ArrayUtils.setIntAt(table, 19, tempo);
		}
	}

	private static final void loadRate() {
		boolean flag = ObjectCodec.abortFlag;
		int rate = ArrayUtils.getIntAt(table, 14);
		if(!flag) {
			// A zero rate leaves slot 14 empty rather than holding a row.
			if(rate == 0) {
				table.setElementAt(null, 14);
				if(!flag)
					return;
			}
			// On this path rate is reused to hold the slot number 14 for resolveOptionRow,
			// matching the slot-first call that loadRange makes with 26.
			rate = 14;
		}
		resolveOptionRow(rate, SongFormTables.slot14Values);
	}

	private static final void applyTable(int table[][], int slot, int count) {
		// The parameter named table hides ArrayTable.table, so the section vector is named in full
		// here; the slot's index is replaced by the picked sequence.
		int index = ArrayUtils.getIntAt(ArrayTable.table, slot);
		ArrayTable.table.setElementAt(SongFormTables.pickSequence(table, index, count), slot);
	}

	private static final void loadRange()
	{
		resolveOptionRow(26, SongFormTables.slot26Values);
		int range = ArrayUtils.getIntAt(ArrayTable.table, 27);
		// The packed value at slot 27 is split into start at 27 and end at 28.
		table.setElementAt(RangeCodec.startOf(range), 27);
		table.setElementAt(RangeCodec.endOf(range), 28);
		// Slot 29 takes one row per measure rather than per beat group.
		applyTable(SongFormTables.slot29Values, 29, measures);
	}

	/**
	 * Uses three slots: slot holds a row index, slot + 1 a unit index turned into a unit size,
	 * slot + 2 the slice. That is why the callers step by 3.
	 */
	private static final void applyScaledTable(int table[][], int slot)
	{
		int index = ArrayUtils.getIntAt(ArrayTable.table, slot);
		int unit = meter;
		if(!ObjectCodec.abortFlag){
			if(meter == 3)
				unit = 3;
			else
				unit = SongFormTables.slot38Values[ArrayUtils.getIntAt(ArrayTable.table, slot + 1)];
		}
		ArrayUtils.setIntAt(ArrayTable.table, slot + 1, unit);
		// With measures 4, meter 4 and unit 8, the slice has (16 - 1) / 8 + 1 = 2 rows.
		int count = ((measures * meter - 1) / unit) + 1;
		ArrayTable.table.setElementAt(SongFormTables.pickSequence(table, index, count), slot + 2);
	}

	private static int baseSize = 24;

	private static int style;

	private static int measures;

	private static int meter;

	/**
	 * Static across sections, so while items are pending it carries the smallest meter from
	 * earlier loads; read through getMinMeter.
	 */
	private static int minMeter;

}
