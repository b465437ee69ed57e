/*
 * Holds a selection state with keys 55 and 56 and reports kind 108. It is built from an id and
 * entries, from existing parts, or from serialized bytes. The extra read and write hooks do
 * nothing.
 */
import java.util.Vector;

public final class ColorSet extends ActionBase {
	protected final int kind() {
		return 108;
	}

	protected ColorSet(int id, Vector entries) {
		super(id, entries, 1);
		this.state = new SelectionState(id, entries, 55, 56);
	}

	protected ColorSet(SelectionState state, boolean active, IntTable table,
                       IntTable noteData, int scale) {
		this.state = state;
		this.active = active;
		this.table = table;
		this.noteData = noteData;
		this.scale = scale;
	}

    /**
     * Builds a new ColorSet from copyState() of the state and copy() of both tables, and passes
     * active and scale as they are.
     */
    protected final Object snapshot() {
        return new ColorSet(
                (SelectionState) this.state.copyState(),
                this.active,
                (IntTable) this.table.copy(),
                (IntTable) this.noteData.copy(),
                this.scale
        );
    }

    protected final void onWriteExtra() {
    }

    protected final void onReadExtra() {
    }

    protected ColorSet(byte[] data) {
        this.deserialize(data);
    }
}
