/**
 * Drum part source for hi-hat presets that restores itself from bytes and builds each item as a
 * HiHatSound from nine values.
 */
public final class HiHatPresets extends DrumPartSource
{
    protected HiHatPresets (final byte[] data) {
        this.deserialize(data);
    }

    @Override
    protected final TypedVector buildItem (final int[] values) {
        // The array needs at least nine values, consumed in groups of three.
        return new HiHatSound(9, "", values[0], values[1], values[2], "", values[3], values[4], values[5], "", values[6], values[7], values[8]);
    }
}
