import java.util.Vector;

public abstract class ArrayTable {
    protected static Vector table;

    protected static final void resolveOption(int slot, int[] values) {
        // The current value at slot picks the replacement: a value of 2 with row {7,8,9} stores
        // 9.
        int idx = ArrayUtils.getIntAt(table, slot);
        ArrayUtils.setIntAt(table, slot, values[idx]);
    }

    protected static final void resolveOptionRow(int slot, int[][] rows) {
        int idx = ArrayUtils.getIntAt(table, slot);
        // The slot's int is replaced by a whole row.
        table.setElementAt(rows[idx], slot);
    }
}
