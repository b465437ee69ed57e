import java.util.Vector;

public class ListScreen
extends BaseSequence {
    /**
     * Replaces the record with a new EntryPacket built for this slot from the vector.
     */
    protected final void setItems(Vector vector) {
        this.record = new EntryPacket(this.slotIndex, vector);
    }

    protected final void onSelect(int n) {
    }

    protected ListScreen() {
    }
}
