/**
 * Holds a deep-copied matrix of int patterns. pickRandom lets the inherited chooseMode pick a row
 * index from the row count, then returns a copy of that row and keeps it as current. copy rebuilds
 * from data, writeState and readState save and load only the matrix, and fromBytes returns null
 * for null input.
 */
public final class PatternBank extends RandomSelector {
    protected int[][] data;
    protected int[] current;

    protected PatternBank(int[][] source) {
        data = ArrayUtils.deepCopyRows(source);
    }

    protected final int[] pickRandom() {
        int idx = chooseMode(data.length);
        int[] pattern = ArrayUtils.copyInts(data[idx]);
        current = null;
        current = pattern;
        return pattern;
    }

    protected final int getMode() {
        return mode;
    }

    protected final PatternBank clearPattern() {
        data = ArrayUtils.clearRows(data);
        current = null;
        return null;
    }

    protected final Object copy() {
        return new PatternBank(data);
    }

    protected final void writeState() {
        writeIntMatrix(data);
    }

    protected final void readState() {
        data = readIntMatrix();
    }

    protected PatternBank(byte[] src) {
        deserialize(src);
    }

    protected static final PatternBank fromBytes(byte[] src) {
        if (src != null) {
            return new PatternBank(src);
        }
        return null;
    }
}
