import java.util.Vector;

public final class BlockPacket
extends TableRecordBase {
    @Override
    protected final void onWrite() {
    }

    @Override
    protected final void onRead() {
    }

    /**
     * Builds a new packet from copy() of both tables and the same offset.
     */
    protected final Object snapshot() {
        return new BlockPacket((IntTable)this.table.copy(), (IntTable)this.noteData.copy(), this.scale);
    }

    protected final int kind() {
        return 102;
    }

    protected BlockPacket(byte[] byArray) {
        this.deserialize(byArray);
    }

    protected BlockPacket(int n, Vector vector) {
        // Passes SongFormTables.blockIndex and 1 to the base constructor.
        super(n, vector, SongFormTables.blockIndex, 1);
    }

    protected BlockPacket(IntTable intTable, IntTable intTable2, int n) {
        this.table = intTable;
        this.noteData = intTable2;
        this.scale = n;
    }
}
