import java.util.Vector;

/**
 * Table block whose rows are shifted by whole octaves (12 steps) and
 * wrapped back into the table's range.
 */
public final class NoteShiftLayer extends TableBlock {

    protected NoteShiftLayer(final Vector header, final Vector data, final int slot, final int kind) {
        super(header, data, slot, kind);
    }

    protected NoteShiftLayer(final int minOffset, final int maxOffset, final int blockWidth, final int blockHeight, final int blockDepth, final PatternBank table, final PatternBank source, final int[][] rows, final int count, final int stride, final int kind) {
        this.minOffset = minOffset;
        this.maxOffset = maxOffset;
        this.blockWidth = blockWidth;
        this.blockHeight = blockHeight;
        this.blockDepth = blockDepth;
        this.table = table;
        this.source = source;
        this.rows = rows;
        this.count = count;
        this.stride = stride;
        this.kind = kind;
    }

    protected NoteShiftLayer(final byte[] data) {
        deserialize(data);
    }

    protected NoteShiftLayer(final TableBlock block, final Vector data) {
        super(block, data);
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
        final int extent = (this.kind > 3) ? this.blockWidth : this.blockHeight;
        if (this.kind == 1 || this.kind == 4) {
            return extent;
        }
        if (this.kind == 2 || this.kind == 5) {
            return extent / 2;
        }
        return 24;
    }

    /**
     * Resets minOffset and sets maxOffset to the given value.
     */
    protected final void setOffsets(final int span) {
        this.minOffset = 0;
        this.maxOffset = span;
    }

    protected final void parseVectors(final Vector data) {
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
    protected final int[][] selectRows(final Vector data, final int slot, final int[][] patterns) {
        final int level = ObjectCodec.checkLevel;
        final boolean abort = ObjectCodec.abortFlag;
        // The span is rounded toward zero to whole octaves: 30 gives 24 and -30 gives -24.
        final int shift = ((IntRange)data.elementAt(36)).randomSpan() / 12 * 12;
        final int[] indices = (int[])data.elementAt(slot);
        final int length = indices.length;
        final int[][] result = new int[length][];
        // Slots 0 and 1 bound the range inclusively.
        final int low = ArrayUtils.getIntAt(data, 0);
        final int high = ArrayUtils.getIntAt(data, 1);
        for (int i = 0; i < length; ++i) {
            final int[] copyRow = ArrayUtils.copyInts(patterns[indices[i]]);
            for (int j = 0; j < copyRow.length; ++j) {
                int value = copyRow[j] + shift;
                if (abort) {
                    // the row is copied again for as long as its first value lies below the range
                    while (value < low) {
                        ArrayUtils.copyInts(patterns[indices[i]]);
                    }
                    return result;
                }
                // As many octaves are applied as bring the value into range, so with a range of
                // 40 to 60 a value of 26 becomes 50.
                if (value < low) {
                    value += (low - value + 11) / 12 * 12;
                }
                else if (value > high) {
                    value -= (value - high + 11) / 12 * 12;
                }
                copyRow[j] = value;
            }
            result[i] = copyRow;
            if (level != 0 || abort) {
                break;
            }
        }
        return result;
    }
}
