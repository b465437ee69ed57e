import java.util.Vector;

public abstract class AbstractSequence extends StepSequence
{
    protected IntTable sequenceData;
    protected int[] patternOffsets;

    protected AbstractSequence (final Vector vals, final Vector meta, final int index, final int[] pool, final int kind) {
        super(vals, meta, kind);
        // sequenceData must exist before pickValues runs, because pickValues draws from it.
        // Indices are taken from element index of meta.
        this.sequenceData = new IntTable(this.selectValues(meta, index, pool));
        this.patternOffsets = this.pickValues(this.count);
    }

    protected final int[] selectValues(final Vector meta, final int index, final int[] pool) {
        return ArrayUtils.gather(pool, (int[]) meta.elementAt(index));
    }

    /**
     * abortFlag is read once. If it is set, the result is length zeros.
     */
    protected final int[] pickValues(final int length) {
        final boolean abort = ObjectCodec.abortFlag;
        final int[] values = new int[length];
        for (int i = 0; i < length; ++i) {
            if (abort) {
                break;
            }
            values[i] = this.sequenceData.pickValue();
        }
        return values;
    }

    protected final int getIndex (final int step) {
        return this.patternOffsets[step];
    }

    protected AbstractSequence () {}

    @Override
    protected final AbstractCursor release () {
        // patternOffsets is always dropped. With sequenceData null and no abort, the method
        // returns before clear(). It always returns null.
        this.patternOffsets = null;
        if (!ObjectCodec.abortFlag && this.sequenceData == null) {
            return null;
        }
        this.sequenceData = this.sequenceData.clear();
        return null;
    }

    @Override
    protected final void writeExtra() {
        // The write order is table, offsets, entries. readExtra must read in the same order.
        this.writeBytes(serialize("", this.sequenceData));
        this.writeIntArray(this.patternOffsets);
        this.writeEntries();
    }

    @Override
    protected final void readExtra() {
        this.sequenceData = new IntTable(this.readBytes());
        this.patternOffsets = this.readIntArray();
        this.loadEntries();
    }

    protected abstract void writeEntries ();
    
    protected abstract void loadEntries ();
}
