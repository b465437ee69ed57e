/*
 * Keeps SectionForm entries built from rows and drives them by index. handleIndex maps an index
 * through sequences to an entry, sets kind from where the index sits in the range, and runs the
 * entry. It also counts back-to-back selections of one entry in repeatCount and the static
 * pendingFlush, which all SongForm instances share. FilteredList rows give handleRow per-index
 * tempo and scratchB values, and later rows of other kinds use them to nudge fields 10 and 51
 * toward a mode-dependent range and to set a weight.
 */
import java.util.Vector;

// Track that processes rows and selects entries by mode
public final class SongForm extends TrackBase
{

	// --------------------------------------------------
	// Fields
	// --------------------------------------------------

	private int tempo;
	private int limit;
	/**
	 * Set only while a handleIndex call runs and cleared before it returns, unless the call is
	 * aborted.
	 */
	private SectionForm currentEntry;
	/**
	 * Entry run by the last non-aborted handleIndex call; the next runMode 1 call compares its
	 * selection against it.
	 */
	private SectionForm previousEntry;
	/**
	 * With the pendingFlush toggle this never climbs past 1, since the call after a counted repeat
	 * always resets it.
	 */
	private int repeatCount;

	// Set while the same entry keeps being selected
	protected static boolean pendingFlush;

	// --------------------------------------------------
	// Constructors
	// --------------------------------------------------

	protected SongForm(NodeList nodes, int slot, int[][] sequenceTables)
	{
		super(nodes, slot, sequenceTables);
	}

	// Constructor from serialized data
	protected SongForm(byte[] data)
	{
		deserialize(data);
	}

	// --------------------------------------------------
	// Serialization
	// --------------------------------------------------

	// Write the tempo and limit
	protected final void writeExtra()
	{
		// readExtra must read in the same order, tempo then limit, or the two values swap on
		// restore.
		writeInt(tempo);
		writeInt(limit);
	}

	// Read the tempo and limit
	protected final void readExtra()
	{
		tempo = readInt();
		limit = readInt();
	}

	// --------------------------------------------------
	// Entries
	// --------------------------------------------------

	// Add an entry built from the row
	protected final void handleEntry(NodeList row)
	{
		entries.addElement(new SectionForm(row, 4, SongFormTables.slot4Values));
	}

	// Let the entry at the index write into the row
	protected final void handleEntryAt(NodeList row, int idx)
	{
		SectionForm entry = (SectionForm)entries.elementAt(idx);
		entry.reprocess(row);
		row = null;
	}

	/** Select the entry for the index and apply the mode to it */
	protected final void handleIndex(int runMode, int idx)
	{
		boolean aborted = ObjectCodec.abortFlag;

		// The index wraps around the sequences table: with 3 sequences, idx 4 picks sequences[1].
		// An empty table would throw ArithmeticException on the modulo.
		currentEntry = (SectionForm)entries.elementAt(sequences[idx % sequences.length]);

		// When aborted only the lookup happens: currentEntry stays set, nothing runs and
		// previousEntry keeps its old value.
		if (!aborted)
		{
			if (runMode == 1)
			{
				// Conditions are ordered so previousEntry is dereferenced only when idx is not 0
				// and the entry is enabled. previousEntry is set at the end of every call that is
				// not aborted.
				if ((this.mode > 12 && this.mode < 40 || this.mode > 53 && this.mode < 105)
						&& idx != 0
						&& !pendingFlush
						&& currentEntry.isEnabled()
						&& previousEntry.equals(currentEntry))
				{
					// Count repeated selections of the same entry
					repeatCount++;
					// repeatCount was just incremented, so this always sets pendingFlush. The next
					// call with runMode 1 then fails the !pendingFlush test and resets both.
					pendingFlush = this.repeatCount > 0;
				}
				else
				{
					// Example in mode 20 where idx 0, 1 and 2 all select the same enabled entry:
					// idx 0 lands here because idx is 0, idx 1 counts a repeat, and idx 2 lands
					// here again and clears both.
					repeatCount = 0;
					pendingFlush = false;
				}
			}

			// The selection index is passed as the position within the range.
			setResultMode(idx);
			currentEntry.runTrack(runMode);
			previousEntry = null;
			// Keeps this entry for the repeat comparison on the next call.
			previousEntry = currentEntry;
			currentEntry = null;
		}
	}

	// Set result modes
	protected final void setResultMode(int idx)
	{
		boolean aborted = ObjectCodec.abortFlag;

		if (!aborted)
		{
			// 1: first only, 2: last only, 3: first and last, 0: in between
			if (idx == 0 && idx != endPos - 1)
			{
				// With endPos 4, idx 0 gives 1, idx 3 gives 2 and idx 1 or 2 gives 0.
				kind = 1;
			}
			else if (idx != 0 && idx == endPos - 1)
			{
				kind = 2;
			}
			else if (idx == 0 && idx == endPos - 1)
			{
				// Covers a one-element range: with endPos 1, index 0 is both first and last.
				kind = 3;
			}
			else
			{
				kind = 0;
			}
		}
		else
		{
			// When aborted, the argument is stored unchanged as the kind.
			kind = idx;
		}
	}

	/**
	 * FilteredList rows are fully processed and closed here. For other rows, tempos and scratchB
	 * for the same idx come from an earlier FilteredList call.
	 */
	protected final void handleRow(NodeList row, int idx)
	{
		boolean aborted = ObjectCodec.abortFlag;
		boolean filtered = row instanceof FilteredList;

		if (!aborted)
		{
			if (filtered)
			{
				// mode is kept on the track and steers handleIndex and every later handleRow call
				// until the next FilteredList row.
				this.mode = ArrayUtils.getIntAt(row, 2);
				// Tables are marked only for modes below 32, 36 to 41 or 59 to 127, and only when
				// sequences holds exactly one element.
				if ((this.mode < 32 || this.mode > 35 && this.mode < 42 || this.mode > 58 && this.mode < 128) && sequences.length == 1)
				{
					writeTables(row);
				}

				row.closeAt(4);
				row.closeAt(8);
				// Fields 8 and 11 are kept per index for later calls with other row types.
				tempos[idx] = ArrayUtils.getIntAt(row, 8);
				row.closeAt(11);
				scratchB[idx] = ArrayUtils.getIntAt(row, 11);
				row.closeAt(19);
				// Mode 33, or mode 35 with field 19 equal to 5, also closes range 13 before 34 and
				// 35.
				if (this.mode != 33 && (this.mode != 35 || ArrayUtils.getIntAt(row, 19) != 5))
				{
					row.closeAt(34);
					row.closeAt(35);
				}
				else
				{
					row.setWeightsAt(13, new int[] {0, 5}, 4);
					row.closeAt(34);
					row.closeAt(35);
				}

				row.closeAll();
				return;
			}

			filtered = row instanceof ListBlock;
		}

		// Keep the tempo inside the range that fits the mode
		if (!aborted && filtered)
		{
			// Reads the value stored for this idx by an earlier FilteredList row, so tempos must
			// already be allocated at least idx + 1 long.
			tempo = tempos[idx];
			if (this.mode > 42 && this.mode < 60 && this.mode != 46 && this.mode != 51)
			{
				// For modes 43 to 59 other than 46 and 51, a tempo of 74 or 131 is out of
				// range, while 75 to 130 is left alone.
				if (tempo < 75 || tempo > 130)
				{
					nudgeIntoRange(row, 75, 130);
				}
			}
			else if (this.mode > 59 && this.mode < 85 && (tempo < 75 || tempo > 160))
			{
				// Modes 60 to 84 allow up to 160, so tempo 150 stays put in mode 70 but goes to
				// nudgeIntoRange in mode 50.
				nudgeIntoRange(row, 75, 160);
			}
		}

		if (!aborted)
		{
			// Modes 48 and up stop after the tempo check.
			if (this.mode >= 48)
			{
				row.closeAll();
				return;
			}

			filtered = row instanceof BassSlots;

			// Below mode 48, only BassSlots and StringSlots rows go on to the scratchB test; every
			// other kind closes here.
			if (!filtered && !(row instanceof StringSlots))
			{
				row.closeAll();
				return;
			}
		}

		// When aborted, the ListBlock test result decides instead of scratchB.
		if (aborted ? filtered : scratchB[idx] == 1)
		{
			// Field 10 gets this weight only when the FilteredList row for this idx had 1 in field
			// 11.
			row.setWeightAt(10, 6, 100);
		}

		row.closeAll();
	}

	// Move entries 10 and 51 toward the given range
	private final void nudgeIntoRange(NodeList row, int low, int high)
	{
		boolean aborted = ObjectCodec.abortFlag;

		// handleRow calls this only with tempo outside low..high, so reaching the else branch
		// means tempo is above high.
		if (!aborted && tempo < low)
		{
			// More than 5 below low always moves by -1; for example, low 75 and tempo 68 gives
			// 7. Closer tempos move only when the random draw is above 0.
			if (low - tempo > 5 || RandomUtil.nextBoundedInt(1) > 0)
			{
				row.shiftAt(10, -1);
				row.shiftAt(51, -1);
			}
		}
		else if ((aborted ? tempo > low : tempo - high > 5) || RandomUtil.nextBoundedInt(1) > 0)
		{
			// With high 130, tempo 140 is 10 over and always shifts fields 10 and 51 by +1, while
			// 133 shifts only on a draw above 0.
			row.shiftAt(10, 1);
			row.shiftAt(51, 1);
		}
	}

	// Mark rows of both table sets on the vector
	private final void writeTables(NodeList row)
	{
		int level = ObjectCodec.checkLevel;
		boolean aborted = ObjectCodec.abortFlag;
		int tableCount = SongFormTables.slot4Values.length;
		int i = 0;
		int start;

		while (true)
		{
			if (i < tableCount)
			{
				start = SongFormTables.slot4Values[i].length;
				if (aborted)
				{
					break;
				}

				// Only main tables of length 3 to 9 qualify.
				if (start > 2 && SongFormTables.slot4Values[i].length < 10 && RandomUtil.nextBoundedInt(1) < 1)
				{
					// Index 8, {0, 0, 1}, qualifies by length, while indices 15 and 16, with 12
					// entries each, never do; a qualifying index also needs a draw below 1.
					row.setWeightAt(4, i, 2);
				}
				i++;
			}
			else
			{
				// The second pass runs over the extra tables
				i = SongFormTables.slot5Values.length;
				start = 0;
				if (level == 0)
				{
					break;
				}
			}
		}

		for (int j = start; j < i; j++)
		{
			int len = SongFormTables.slot5Values[j].length;
			if (aborted)
			{
				if (len < 1)
				{
					row.setWeightAt(5, j, 2);
				}
				break;
			}

			// Only extra tables longer than 1 qualify.
			if (len > 1 && RandomUtil.nextBoundedInt(1) < 1)
			{
				// Only index 0 of slot5Values, {0}, is too short; each other bar form is marked at
				// field 5 when its draw is below 1.
				row.setWeightAt(5, j, 2);
			}
		}

		// A non-zero check level keeps the scan from ever finishing
		while (level != 0)
		{
		}
	}

	protected int getKind()
	{
		// Fixed kind code for this track.
		return 300;
	}

	// Release all entries and drop the tables
	protected final SongForm reset()
	{
		int level = ObjectCodec.checkLevel;
		boolean aborted = ObjectCodec.abortFlag;

		// Tables go first, so a later handleIndex or handleRow call that reaches them throws
		// NullPointerException.
		sequences = null;
		tempos = null;
		scratchB = null;
		previousEntry = null;

		Vector list = this.entries;
		int count;
		if (!aborted)
		{
			// A null entries list counts as zero entries.
			count = list == null ? 0 : this.entries.size();
		}
		else
		{
			count = list.size();
		}

		for (int i = 0; i < count; i++)
		{
			if (aborted)
			{
				entries = null;
				return null;
			}

			// Null slots are skipped, and whatever detach returns, null included, replaces the
			// entry in place.
			if (entries.elementAt(i) != null)
			{
				// Each slot is replaced by whatever detach() returns.
				entries.setElementAt(((SectionForm)entries.elementAt(i)).detach(), i);
			}
		}

		// A non-zero check level returns with the entries list still attached.
		if (level != 0)
		{
			return null;
		}

		entries = null;
		return null;
	}

	protected final void initFrom(NodeList from)
	{
	}

}
