/*
 * Holds a mode and a last value beside the inherited table, and fills that table with four random
 * levels between a lower and an upper bound. The index constructor calls the base constructor,
 * then computeLevels, which reads mode, so mode must already be set by then (initTable assigns it
 * from a pool); otherwise the default case draws from the whole span. snapshot copies both tables,
 * and onWrite and onRead handle mode then lastValue in the same order.
 */
import java.util.Vector;

public final class IntervalPartition extends TableRecordBase {
    private int mode;
    private int lastValue;

    protected IntervalPartition(int index, Vector entries, int maxBound, int minBound) {
        super(index, entries, SongFormTables.baseLevels, 1);
        table = new IntTable(computeLevels(maxBound, minBound));
    }

    protected IntervalPartition(int mode, int lastValue, IntTable table, IntTable noteData, int scale) {
        this.mode = mode;
        this.lastValue = lastValue;
        this.table = table;
        this.noteData = noteData;
        this.scale = scale;
    }

    protected final void initTable(int index, Vector entries, int[] pool) {
        mode = pool[ArrayUtils.getIntAt(entries, index)];
    }

    private final int[] computeLevels(int high, int low) {
        boolean aborted = ObjectCodec.abortFlag;
        int[] levels = new int[4];
        if (!aborted && high > low) {
            // delta is a tenth of the span, truncated: with high 100 and low 0 it is 10, so mode 2
            // starts at 30 with range 20 and mode 3 at 50 with range 50; a span under 10 gives
            // delta 0.
            int delta = (int) ((high - low) * 0.1d);
            int start = 0;
            int range = 0;
            // the mode picks the sub-range the four levels are drawn from
            switch (mode) {
                case 1:
                    start = low;
                    range = 4;
                    break;
                case 2:
                    start = low + (delta * 3);
                    range = delta * 2;
                    break;
                case 3:
                    start = low + (delta * 5);
                    range = delta * 5;
                    break;
                case 4:
                    start = high - 1;
                    range = 1;
                    break;
                default:
                    start = low;
                    range = high - low;
                    break;
            }
            // Only modes 2 and 3 can get here, when delta is 0; every level then equals high.
            if (range < 1) {
                ArrayUtils.fill(levels, high);
                lastValue = high;
            } else {
                // Starting at 0 means that if every level is negative, lastValue stays 0 rather
                // than the largest level.
                lastValue = 0;
                int i = 0;
                while (i < 4) {
                    levels[i] = start + RandomUtil.nextBoundedInt(range);
                    // Clamping keeps each level within low and high whatever start and range the
                    // mode produced.
                    if (levels[i] < low) {
                        levels[i] = low;
                    }
                    if (levels[i] > high) {
                        levels[i] = high;
                    }
                    if (levels[i] > lastValue) {
                        lastValue = levels[i];
                    }
                    i++;
                }
            }
        } else if (!aborted) {
            ArrayUtils.fill(levels, high);
            lastValue = high;
        } else {
            // With the abort flag set the levels stay all zero while lastValue is still high.
            lastValue = high;
        }
        return levels;
    }

    protected final int getLastValue() {
        return lastValue;
    }

    protected final int getMode() {
        return mode;
    }

    protected final Object snapshot() {
        return new IntervalPartition(mode, lastValue, (IntTable) table.copy(), (IntTable) noteData.copy(), scale);
    }

    protected final int kind() {
        return 101;
    }

    protected final void onWrite() {
        writeInt(mode);
        writeInt(lastValue);
    }

    protected final void onRead() {
        mode = readInt();
        lastValue = readInt();
    }

    protected IntervalPartition(byte[] data) {
        deserialize(data);
    }
}
