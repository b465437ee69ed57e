import java.util.Vector;

/**
 * Table block whose rows are shifted by whole octaves (12 steps) and
 * wrapped back into the table's range.
 */
public final class NoteShiftLayer extends TableBlock {

    protected NoteShiftLayer(final Vector source, final Vector table, final int index, final int count) {
        super(source, table, index, count);
    }

    protected NoteShiftLayer(final int minOffset, final int maxOffset, final int blockWidth, final int blockHeight, final int blockDepth, final PatternBank table, final PatternBank patterns, final int[][] offsetRows, final int height, final int scale, final int mode) {
        this.minOffset = minOffset;
        this.maxOffset = maxOffset;
        this.blockWidth = blockWidth;
        this.blockHeight = blockHeight;
        this.blockDepth = blockDepth;
        this.table = table;
        this.source = patterns;
        this.rows = offsetRows;
        this.count = height;
        this.stride = scale;
        this.kind = mode;
    }

    protected NoteShiftLayer(final byte[] array) {
        deserialize(array);
    }

    protected NoteShiftLayer(final TableBlock tableBlock, final Vector vector) {
        super(tableBlock, vector);
    }

    /**
     * Span for the current mode: blockWidth above mode 3, else blockHeight;
     * in full for modes 1 and 4, halved for modes 2 and 5, otherwise 24.
     */
    protected final int computeSpan() {
        // With abortFlag set, the mode itself is returned.
        if (ObjectCodec.abortFlag) {
            return this.kind;
        }
        // Mode 5 with blockWidth 30 gives 15; mode 2 with blockHeight 24 gives 12; modes 0, 3 and
        // above 5 give 24.
        final int n = (this.kind > 3) ? this.blockWidth : this.blockHeight;
        if (this.kind == 1 || this.kind == 4) {
            return n;
        }
        if (this.kind == 2 || this.kind == 5) {
            return n / 2;
        }
        return 24;
    }

    /**
     * Resets minOffset and sets maxOffset to the given value.
     */
    protected final void setOffsets(final int n) {
        this.minOffset = 0;
        this.maxOffset = n;
    }

    protected final void parseVectors(final Vector vector) {
    }

    /**
     * Returns a copy of this layer with copied pattern banks and rows.
     */
    protected final Object snapshot() {
        return new NoteShiftLayer(this.minOffset, this.maxOffset, this.blockWidth, this.blockHeight, this.blockDepth, (PatternBank)this.table.copy(), (PatternBank)this.source.copy(), ArrayUtils.deepCopyRows(this.rows), this.count, this.stride, this.kind);
    }

    @Override
    protected final void writeBlockExtra() {
    }

    @Override
    protected final void readBlockExtra() {
    }

    protected final int kind() {
        return 115;
    }

    /**
     * Gathers the rows named by the index list in the given slot, with each
     * value shifted by a multiple of 12 taken from slot 36. Values below the
     * range in slot 0 move up by 12s, values above the one in slot 1 move down by 12s.
     */
    protected final int[][] selectRows(final Vector vector, final int n, final int[][] array) {
        final int level = ObjectCodec.checkLevel;
        final boolean abort = ObjectCodec.abortFlag;
        // The span is rounded toward zero to whole octaves: 30 gives 24 and -30 gives -24.
        final int n2 = ((ButtonItem)vector.elementAt(36)).randomSpan() / 12 * 12;
        final int[] array2 = (int[])vector.elementAt(n);
        final int length = array2.length;
        final int[][] array3 = new int[length][];
        // Slots 0 and 1 bound the range inclusively.
        final int intAt = ArrayUtils.getIntAt(vector, 0);
        final int intAt2 = ArrayUtils.getIntAt(vector, 1);
        for (int i = 0; i < length; ++i) {
            final int[] copyRow = ArrayUtils.copyInts(array[array2[i]]);
            for (int j = 0; j < copyRow.length; ++j) {
                int n3 = copyRow[j] + n2;
                if (abort) {
                    // the row is copied again for as long as its first value lies below the range
                    while (n3 < intAt) {
                        ArrayUtils.copyInts(array[array2[i]]);
                    }
                    return array3;
                }
                // As many octaves are applied as bring the value into range, so with a range of
                // 40 to 60 a value of 26 becomes 50.
                if (n3 < intAt) {
                    n3 += (intAt - n3 + 11) / 12 * 12;
                }
                else if (n3 > intAt2) {
                    n3 -= (n3 - intAt2 + 11) / 12 * 12;
                }
                copyRow[j] = n3;
            }
            array3[i] = copyRow;
            if (level != 0 || abort) {
                break;
            }
        }
        return array3;
    }
}
