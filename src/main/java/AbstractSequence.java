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
        this.patternOffsets = this.pickValues(this.sectionCount);
    }

    protected final int[] selectValues(final Vector vector, final int n, final int[] array) {
        return ArrayUtils.gather(array, (int[]) vector.elementAt(n));
    }

    /**
     * abortFlag is read once. If it is set, the result is n zeros.
     */
    protected final int[] pickValues(final int n) {
        final boolean abortFlag = RuntimeFlags.abortFlag;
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
    protected final SequenceNode reset () {
        // patternOffsets is always dropped. With sequenceData null and no abort, the method
        // returns before clear(). It always returns null.
        this.patternOffsets = null;
        if (!RuntimeFlags.abortFlag && this.sequenceData == null) {
            return null;
        }
        this.sequenceData = this.sequenceData.clear();
        return null;
    }

    @Override
    protected final void writeData() {
        // The write order is table, offsets, entries. readData must read in the same order.
        this.writeTable(this.encodeTable("", this.sequenceData));
        this.writeInts(this.patternOffsets);
        this.writeEntries();
    }

    @Override
    protected final void readData() {
        this.sequenceData = new IntTable(this.readTable());
        this.patternOffsets = this.readInts();
        this.loadEntries();
    }

    protected abstract void writeEntries ();
    
    protected abstract void loadEntries ();
}
