import java.util.Vector;

public final class PairPacket
extends AbstractSequence2 {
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
        return new PairPacket((IntTable)this.table.copy(), (IntTable)this.noteData.copy(), this.scale);
    }

    protected final int kind() {
        return 106;
    }

    protected PairPacket(byte[] byArray) {
        this.deserialize(byArray);
    }

    /**
     * Passes SongFormTables.pairIndex to the base constructor.
     */
    protected PairPacket(int n, Vector vector) {
        super(n, vector, SongFormTables.pairIndex);
    }

    protected PairPacket(IntTable intTable, IntTable intTable2, int n) {
        this.table = intTable;
        this.noteData = intTable2;
        this.scale = n;
    }
}
