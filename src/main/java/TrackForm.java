/*
 * TrackForm bundles a song's sequencer, its paired part lists, its element vector and its layout
 * rows. Only the first three are serialized: writeState stores the sequencer and the lists as
 * nested byte blocks followed by the element vector, and readState rebuilds them in that order.
 * Track owns one TrackForm and writes the layout rows beside it. dispose resets or clears every
 * part.
 */
import java.util.Vector;

public final class TrackForm extends ObjectCodec {
    private SongForm sequencer;
    private PairedLists lists;
    private Vector elements;
    private Vector layoutRows;

    protected TrackForm(SongForm sequencer, PairedLists lists, Vector elements) {
        this.sequencer = sequencer;
        this.lists = lists;
        this.elements = elements;
    }

    protected final SongForm getSequencer() {
        return sequencer;
    }

    protected final PairedLists getLists() {
        return lists;
    }

    protected final Vector getElements() {
        return elements;
    }

    /**
     * Null until setLayoutRows is called, which includes a form just read from bytes.
     */
    protected final Vector getLayoutRows() {
        return layoutRows;
    }

    protected final void setLayoutRows(Vector val) {
        layoutRows = val;
    }

    /**
     * Resets sequencer and lists and clears both vectors in place. It always returns null.
     */
    protected final TrackForm dispose() {
        // sequencer and lists must be non-null here, or reset throws. Track.release leaves this
        // method uncalled because a track built from this one shares these parts.
        sequencer = sequencer.reset();
        lists = lists.reset();
        elements = ArrayUtils.clearVector(elements);
        layoutRows = ArrayUtils.clearVector(layoutRows);
        return null;
    }

    /**
     * readState reads in this same order: sequencer, lists, elements. Layout rows are not written, so a
     * form read from bytes has none.
     */
    protected final void writeState() {
        writeBytes(serialize("", sequencer));
        writeBytes(serialize("", lists));
        writeVector(elements);
    }

    protected final void readState() {
        sequencer = new SongForm(readBytes());
        lists = new PairedLists(readBytes());
        elements = readVector();
    }

    protected TrackForm(byte[] data) {
        deserialize(data);
    }
}
