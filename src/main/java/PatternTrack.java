/*
 * A TableBlock of kind 'r' that adds no vector parsing and no extra saved state. It can be built
 * from a header and data vectors, from another block, from bytes, or field by field. snapshot uses
 * the field-by-field constructor to make an independent copy.
 */
import java.util.Vector;

public final class PatternTrack extends TableBlock {
    protected PatternTrack(Vector header, Vector data, int slot, int kind) {
        super(header, data, slot, kind);
    }

    protected PatternTrack(TableBlock block, Vector data) {
        super(block, data);
    }

    protected PatternTrack(int minOff, int maxOff, int width, int height, int depth, PatternBank bank, PatternBank sourceBank, int[][] rows, int rowCount, int span, int kindCode) {
        minOffset = minOff;
        maxOffset = maxOff;
        blockWidth = width;
        blockHeight = height;
        blockDepth = depth;
        table = bank;
        source = sourceBank;
        this.rows = rows;
        count = rowCount;
        stride = span;
        kind = kindCode;
    }

    /**
     * Left empty: this track reads nothing from vectors, and writeBlockExtra and readBlockExtra add
     * nothing to the saved state.
     */
    protected void parseVectors(Vector data) {
    }

    protected final Object snapshot() {
        // Both banks and the rows are copied, so changing the snapshot's tables or rows leaves
        // this track untouched.
        return new PatternTrack(minOffset, maxOffset, blockWidth, blockHeight, blockDepth, (PatternBank) table.copy(), (PatternBank) source.copy(), ArrayUtils.deepCopyRows(rows), count, stride, kind);
    }

    protected final int kind() {
        return 'r';
    }

    protected final void writeBlockExtra() {
    }

    protected final void readBlockExtra() {
    }

    protected PatternTrack(byte[] bytes) {
        deserialize(bytes);
    }
}
