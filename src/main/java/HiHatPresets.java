public final class HiHatPresets extends AbstractSongLoader
{
    protected HiHatPresets (final byte[] array) {
        this.deserialize(array);
    }

    @Override
    protected final TypedVector buildItem (final int[] array) {
        // The array needs at least nine values, consumed in groups of three.
        return new HiHatSound(9, "", array[0], array[1], array[2], "", array[3], array[4], array[5], "", array[6], array[7], array[8]);
    }
}
