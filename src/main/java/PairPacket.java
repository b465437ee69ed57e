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
        return new PairPacket((IntTable)this.firstTable.copy(), (IntTable)this.secondTable.copy(), this.offset);
    }

    protected final int kind() {
        return 106;
    }

    protected PairPacket(byte[] byArray) {
        this.deserialize(byArray);
    }

    /**
     * Passes Tables2.pairIndex to the base constructor.
     */
    protected PairPacket(int n, Vector vector) {
        super(n, vector, Tables2.pairIndex);
    }

    protected PairPacket(IntTable intTable, IntTable intTable2, int n) {
        this.firstTable = intTable;
        this.secondTable = intTable2;
        this.offset = n;
    }
}
