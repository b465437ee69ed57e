/*
 * Abstract record that adds an IntTable of int keys to the inherited note sequence. The
 * constructor picks the int array at the given index of entries, gathers it with the pool through
 * ArrayUtils.gather, and builds the table from the result. writeBody and readBody write or rebuild
 * the table, then call the subclass hook.
 */
import java.util.Vector;

public abstract class TableRecordBase extends NoteSequence {

    protected IntTable table;

    protected TableRecordBase(int index, Vector entries, int[] pool, int poolSize) {
        super(index, entries, poolSize);
        initTable(index, entries, pool);
    }

    /**
     * Leaves table null, so initTable or readBody must run before the table getters.
     */
    protected TableRecordBase() {
    }

    protected void initTable(int index, Vector entries, int[] pool) {
        int[] keys = (int[]) entries.elementAt(index);
        keys = ArrayUtils.gather(pool, keys);
        table = new IntTable(keys);
    }

    protected int getTableSize() {
        return table.getMode();
    }

    protected final int[] getTableValues() {
        return table.getValues();
    }

    protected AbstractCursor release() {
        // Always returns null. The parent release runs even when there is no table.
        super.release();
        if (table == null)
            return null;
        // The table is replaced by whatever clear returns.
        table = table.clear();
        return null;
    }

    protected final void writeBody() {
        writeBytes(serialize("", table));
        // The hook runs only after the table bytes are written.
        onWrite();
    }

    protected final void readBody() {
        table = new IntTable(readBytes());
        // The hook runs after the table is rebuilt from the read bytes.
        onRead();
    }

    protected abstract void onWrite();

    protected abstract void onRead();

}
