/**
 * A percussion row with kind 409. It is built either from a channel, a name and three ints tagged
 * "LatinPercussion", or from a TypedVector.
 */
public final class LatinPercussionTrack extends AbstractRow
{
    protected LatinPercussionTrack (final int channel, final String name, final int first, final int second, final int third) {
        super(channel, name, first, second, third, "LatinPercussion");
    }

    protected LatinPercussionTrack (final TypedVector        source){
        super(source);
    }

    @Override
    protected final int getKind () {
        return 409;
    }
}
