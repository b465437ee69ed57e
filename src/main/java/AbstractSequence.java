import java.util.Vector;

public abstract class AbstractSequence extends BaseSequence2
{
    protected IntTable sequenceData;
    protected int[] patternOffsets;

    protected AbstractSequence (final Vector vector, final Vector vector2, final int n, final int[] array, final int n2) {
        super(vector, vector2, n2);
        // sequenceData must exist before pickValues runs, because pickValues draws from it.
        // Indices are taken from element n of vector2.
        this.sequenceData = new IntTable(this.selectValues(vector2, n, array));
        this.patternOffsets = this.pickValues(this.count);
    }

    protected final int[] selectValues(final Vector vector, final int n, final int[] array) {
        return ArrayUtils.gather(array, (int[]) vector.elementAt(n));
    }

    /**
     * abortFlag is read once. If it is set, the result is n zeros.
     */
    protected final int[] pickValues(final int n) {
        final boolean abortFlag = ObjectCodec.abortFlag;
        final int[] array = new int[n];
        for (int n2 = 0; n2 < n; ++n2) {
            if (abortFlag) {
                break;
            }
            array[n2] = this.sequenceData.pickValue();
        }
        return array;
    }

    protected final int getIndex (final int n) {
        return this.patternOffsets[n];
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
