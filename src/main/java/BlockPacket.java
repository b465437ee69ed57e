/*
 * A record of kind 102 that adds no state to TableRecordBase and whose write and read hooks do
 * nothing. It can be built from serialized bytes, from an index and a Vector using
 * SongFormTables.blockIndex, or directly from two tables and a scale.
 */
import java.util.Vector;

public final class BlockPacket
extends TableRecordBase {
    @Override
    protected final void onWrite() {
    }

    @Override
    protected final void onRead() {
    }

    protected final Object snapshot() {
        // Calls copy() on both tables so the new instance holds its own tables; scale is an int
        // and is copied by value.
        return new BlockPacket((IntTable)this.table.copy(), (IntTable)this.noteData.copy(), this.scale);
    }

    protected final int kind() {
        return 102;
    }

    protected BlockPacket(byte[] data) {
        this.deserialize(data);
    }

    protected BlockPacket(int index, Vector entries) {
        // Passes SongFormTables.blockIndex and 1 to the base constructor.
        super(index, entries, SongFormTables.blockIndex, 1);
    }

    protected BlockPacket(IntTable table, IntTable noteData, int scale) {
        this.table = table;
        this.noteData = noteData;
        this.scale = scale;
    }
}
