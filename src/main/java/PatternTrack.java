import java.util.Vector;

public final class PatternTrack extends TableBlock {
    protected PatternTrack(Vector src, Vector map, int w, int h) {
        super(src, map, w, h);
    }

    protected PatternTrack(TableBlock src, Vector map) {
        super(src, map);
    }

    /**
     * Assigns every field directly; snapshot builds its result through this.
     */
    protected PatternTrack(int minOff, int maxOff, int w, int h, int idx, PatternBank tbl1, PatternBank tbl2, int[][] rows, int row1, int row2, int row3) {
        minOffset = minOff;
        maxOffset = maxOff;
        blockWidth = w;
        blockHeight = h;
        blockDepth = idx;
        table = tbl1;
        source = tbl2;
        this.rows = rows;
        count = row1;
        stride = row2;
        kind = row3;
    }

    /**
     * Left empty: this track reads nothing from vectors, and writeBlockExtra and readBlockExtra add
     * nothing to the saved state.
     */
    protected void parseVectors(Vector src) {
    }

    protected final Object snapshot() {
        // Both banks pass through PatternBank.copy, which builds new banks from their data, and
        // the rows through deepCopyRows; the scalars are passed as they are.
        return new PatternTrack(minOffset, maxOffset, blockWidth, blockHeight, blockDepth, (PatternBank) table.copy(), (PatternBank) source.copy(), ArrayUtils.deepCopyRows(rows), count, stride, kind);
    }

    protected final int kind() {
        // The char is returned as its code, 114.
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
