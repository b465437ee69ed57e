import java.util.Vector;

public final class TrackForm extends ObjectCodec {
    private StackMapWriter header;
    private PairedLists body;
    private Vector children;
    private Vector extras;

    protected TrackForm(StackMapWriter metadata, PairedLists lists, Vector stack) {
        header = metadata;
        body = lists;
        children = stack;
    }

    protected final StackMapWriter getHeader() {
        return header;
    }

    protected final PairedLists getBody() {
        return body;
    }

    protected final Vector getChildren() {
        return children;
    }

    protected final Vector getExtras() {
        return extras;
    }

    protected final void setExtras(Vector val) {
        extras = val;
    }

    /**
     * Resets header and body and clears both vectors in place. It always returns null.
     */
    protected final TrackForm copyState() {
        header = header.reset();
        body = body.reset();
        children = ArrayUtils.clearVector(children);
        extras = ArrayUtils.clearVector(extras);
        return null;
    }

    /**
     * readState reads in this same order: header, body, children. Extras are not written, so a
     * node read from bytes has none.
     */
    protected final void writeState() {
        writeBytes(serialize("", header));
        writeBytes(serialize("", body));
        writeVector(children);
    }

    protected final void readState() {
        header = new StackMapWriter(readBytes());
        body = new PairedLists(readBytes());
        children = readVector();
    }

    protected TrackForm(byte[] data) {
        deserialize(data);
    }
}
