/*
 * A BaseSequence whose items are wrapped in a NoteShiftLayer built over the inherited block, and
 * which ignores selection.
 */
import java.util.Vector;

public class NoteShiftFollower
extends BaseSequence {
    /**
     * Replaces the current block with a new NoteShiftLayer built from the block and the vector.
     */
    protected final void setItems(Vector vector) {
        this.current = new NoteShiftLayer(this.block, vector);
    }

    protected final void onSelect(int index) {
    }

    protected NoteShiftFollower() {
    }
}
