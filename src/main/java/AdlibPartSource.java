/**
 * Decodes preset bytes when constructed, and buildItem maps each int row to an AdlibPart with an
 * empty name.
 */
public final class AdlibPartSource extends PresetPool {
    protected AdlibPartSource(byte[] data) {
        this.deserialize(data);
    }

    /**
     * Each row becomes one AdlibPart with an empty name: values[0] is its MIDI channel (slot 0) and
     * values[1] to values[16] fill slots 2 to 17 in order.
     */
    protected final TypedVector buildItem(int[] values) {
        // Rows shorter than 17 entries throw ArrayIndexOutOfBoundsException; any entries beyond
        // index 16 are ignored.
        return new AdlibPart(values[0], "", values[1], values[2], values[3], values[4], values[5], values[6], values[7], values[8], values[9], values[10], values[11], values[12], values[13], values[14], values[15], values[16]);
    }
}
