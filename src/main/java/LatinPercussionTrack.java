public final class LatinPercussionTrack extends AbstractRow
{
    protected LatinPercussionTrack (final int n, final String s, final int n2, final int n3, final int n4) {
        // The fixed name "LatinPercussion" is always passed to the base.
        super(n, s, n2, n3, n4, "LatinPercussion");
    }

    protected LatinPercussionTrack (final TypedVector        vector){
        super(vector);
    }

    @Override
    protected final int getKind () {
        // Fixed kind code for this row type.
        return 409;
    }
}
