import java.util.Vector;

public abstract class ArrayTable {
    protected static Vector table;

    protected static final void resolveOption(int index, int[] replacementRow) {
        // The current value at index picks the replacement: a value of 2 with row {7,8,9} stores
        // 9.
        int idx = ArrayUtils.getIntAt(table, index);
        int selected = replacementRow[idx];
        ArrayUtils.setIntAt(table, index, selected);
    }

    protected static final void resolveOptionRow(int start, int[][] replacementTable) {
        int idx = ArrayUtils.getIntAt(table, start);
        // The slot's int is replaced by a whole row.
        table.setElementAt(replacementTable[idx], start);
    }
}
