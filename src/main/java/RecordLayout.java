/*
 * Both methods forward unchanged to SequencePlayer. build returns computeSequence's result for the
 * same section, item and index, and getLength returns SequencePlayer.getLength, so results always
 * match SequencePlayer's own for the same inputs.
 */
import java.util.Vector;

/**
 * Note layout of the IntRecord parts that neither DrumLayout (drums) nor SequencePlayer
 * (AccompanimentPart) lays out. loadFull leaves the same cursors in their part lists (slots 10, 16, 18,
 * 26 and 51) as loadExtended does, so they go through the same BasePlayer engine: the segment
 * lists go to slot 70 + i and the event count is returned.
 */
public final class RecordLayout {

    protected static final int build(Vector section, TypedVector item, int index) {
        return SequencePlayer.computeSequence(section, item, index);
    }

    protected static final int getLength() {
        return SequencePlayer.getLength();
    }
}
