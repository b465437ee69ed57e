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

    protected PairPacket(byte[] data) {
        this.deserialize(data);
    }

    /**
     * Passes Tables2.pairIndex to the base constructor.
     */
    protected PairPacket(int index, Vector data) {
        super(index, data, Tables2.pairIndex);
    }

    protected PairPacket(IntTable table, IntTable noteData, int scale) {
        this.table = table;
        this.noteData = noteData;
        this.scale = scale;
    }
}
