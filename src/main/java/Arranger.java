/*
 * Returns either a new list built from LineLayout's output or, when layoutLines yields null, the
 * merged notes unchanged. The scale is set first so the layout uses the current segment length;
 * the kind and track arguments do not affect the result.
 */
import java.util.Vector;

/**
 * Tiles a part's notes over the section again when its part kind is set (MidiSequencer.prepareVoices):
 * LineLayout lays the part's segment lists (section slot 70 + part) out page by page, one segment
 * length a page, starting from the notes just merged. Notes that start past the section end are
 * dropped and ends are clamped to its last tick, as MidiSequencer.mergeNotes does.
 */
public final class Arranger {

    protected static final Vector arrange(Vector section, Vector notes, int total, int kind, TypedVector track) {
        LineLayout.setScale(MidiSequencer.segmentTicks);
        Vector lines = LineLayout.layoutLines((Vector) section.elementAt(MidiSequencer.trackIndex + 70), notes, total);
        if (lines == null) {
            return notes;
        }
        Vector result = new Vector();
        for (int i = 0; i < lines.size(); i++) {
            NoteEvent note = (NoteEvent) lines.elementAt(i);
            // Example: with total 96, a note starting at -1 or at 96 is dropped, and one running
            // 90..120 is kept as 90..95 through withPosition.
            if (note.startTick < 0 || note.startTick > total - 1) {
                continue;
            }
            result.addElement(note.endTick > total - 1 ? note.withPosition(note.startTick, total - 1) : note);
        }
        return result;
    }
}
