/**
 * Part record of kind 420, labelled "Melody" (the name ListBuilder.indexOfName looks up).
 */
public final class AltMelodyPart extends IntRecord {
    /**
     * Passes every argument through to IntRecord and appends the label "Melody".
     */
    protected AltMelodyPart(int channel, String name, int program, int b, int c, int d, int low, int high, int variance, int mean, int peak, int decay, int stride, int anchor, int pattern, int count, int span, int tag) {
        super(channel, name, program, b, c, d, low, high, variance, mean, peak, decay, stride, anchor, pattern, count, span, tag, "Melody");
    }

    /**
     * Builds the record from an existing TypedVector; no label is passed here.
     */
    protected AltMelodyPart(TypedVector src) {
        super(src);
    }

    /**
     * Kind 420 sets these records apart from AccompanimentPart (400) and AdlibPart (401).
     */
    protected final int getKind() {
        return 420;
    }
}
