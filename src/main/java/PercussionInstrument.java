/**
 * A row type built from explicit fields with the fixed tag "EthnicPercussion" or from a
 * TypedVector, always reporting kind 408.
 */
public final class PercussionInstrument extends AbstractRow {

    protected PercussionInstrument(final int typeId, final String label, final int offset, final int length, final int panOffset) {
        super(typeId, label, offset, length, panOffset, "EthnicPercussion");
    }

    protected PercussionInstrument(final TypedVector data) {
        super(data);
    }

    protected final int getKind() {
        return 408;
    }
}
