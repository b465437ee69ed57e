/**
 * Preset pool restored from bytes whose items are LatinPercussionTrack objects made from 9, an
 * empty string and three values.
 */
public final class LatinPercussionSource extends PresetPool {
    protected LatinPercussionSource(byte[] bytes) {
        deserialize(bytes);
    }

    /**
     * values must hold at least three entries. Each item is a LatinPercussionTrack built from the
     * first three.
     */
    protected final TypedVector buildItem(int[] values) {
        return new LatinPercussionTrack(9, "", values[0], values[1], values[2]);
    }
}
