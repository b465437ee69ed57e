public final class PercussionInstrument extends AbstractRow {

    protected PercussionInstrument(final int n, final String s, final int n2, final int n3, final int n4) {
        super(n, s, n2, n3, n4, "EthnicPercussion");
    }

    protected PercussionInstrument(final TypedVector typedVector) {
        super(typedVector);
    }

    /**
     * A fixed kind code for this row type. The first constructor always passes the name
     * "EthnicPercussion".
     */
    protected final int getKind() {
        return 408;
    }
}
