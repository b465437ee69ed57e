import java.util.Vector;

public final class ListCopy extends SelectionState {
    protected ListCopy(int id, Vector entries, int firstKey, int secondKey) {
        super(id, entries, firstKey, secondKey);
    }

    protected ListCopy(boolean dirty, IntTable table, boolean enabled, boolean[] flags) {
        this.dirty = dirty;
        this.table = table;
        this.enabled = enabled;
        this.flags = flags;
    }

    protected final int[] getTable() {
        // Every instance returns the same shared static table, so a change made through one is
        // seen by all.
        return TableRecordBase.sharedTable;
    }

    protected final Object copyState() {
        // The table is copied only when present, so a null table stays null in the copy. Flags are
        // copied as well.
        return new ListCopy(this.dirty, this.table == null ? null : (IntTable)this.table.copy(), this.enabled, ArrayUtils.copyBooleans(this.flags));
    }

    protected final void onCommit() {
    }

    protected final void onRestore() {
    }

    protected ListCopy(byte[] data) {
        this.readState(data);
    }
}
