import java.util.Vector;

public final class ListCopy extends SelectionState {
    protected ListCopy(int id, Vector entries, int firstKey, int secondKey) {
        super(id, entries, firstKey, secondKey);
    }

    protected ListCopy(boolean dirty, IntTable dataRef, boolean hasData, boolean[] flags) {
        this.dirty = dirty;
        this.dataRef = dataRef;
        this.hasData = hasData;
        this.flags = flags;
    }

    protected final int[] getTable() {
        // Every instance returns the same shared static table (the options of slot 58), so a change made through one is
        // seen by all.
        return TableData.tableT;
    }

    protected final Object copyState() {
        // The table is copied only when present, so a null table stays null in the copy. Flags are
        // copied as well.
        return new ListCopy(this.dirty, this.dataRef == null ? null : (IntTable)this.dataRef.copy(), this.hasData, ArrayUtils.copyBooleans(this.flags));
    }

    protected final void onCommit() {
    }

    protected final void onRestore() {
    }

    protected ListCopy(byte[] data) {
        this.deserialize(data);
    }
}
