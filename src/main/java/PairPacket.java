/*
 * A record of kind 106 on ScaledTableRecord with empty write and read hooks and no fields of its
 * own. It is built from bytes, from an index and a Vector with SongFormTables.pairIndex, or from
 * two tables and a scale.
 */
import java.util.Vector;

public final class PairPacket
extends ScaledTableRecord {
    @Override
    protected final void onWrite() {
    }

    @Override
    protected final void onRead() {
    }

    protected final Object snapshot() {
        // Each table is copied through copy() and passed to the three-argument constructor
        // together with the same scale.
        return new PairPacket((IntTable)this.table.copy(), (IntTable)this.noteData.copy(), this.scale);
    }

    protected final int kind() {
        return 106;
    }

    protected PairPacket(byte[] data) {
        this.deserialize(data);
    }

    /**
     * Passes SongFormTables.pairIndex to the base constructor.
     */
    protected PairPacket(int index, Vector data) {
        super(index, data, SongFormTables.pairIndex);
    }

    protected PairPacket(IntTable table, IntTable noteData, int scale) {
        this.table = table;
        this.noteData = noteData;
        this.scale = scale;
    }
}
