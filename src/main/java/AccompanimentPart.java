/**
 * Part record of kind 400, labelled "Accompaniment" (the name ListBuilder.indexOfName looks up).
 */
public final class AccompanimentPart extends IntRecord {
    /**
     * Passes every argument to IntRecord unchanged and appends the label "Accompaniment" as the
     * final argument.
     */
    protected AccompanimentPart(int channel, String name, int program, int b, int c, int d, int low, int high, int variance, int mean, int peak, int decay, int stride, int anchor, int pattern, int count, int span, int tag) {
        super(channel, name, program, b, c, d, low, high, variance, mean, peak, decay, stride, anchor, pattern, count, span, tag, "Accompaniment");
    }

    /**
     * Builds the record from an existing TypedVector; no label is passed here.
     */
    protected AccompanimentPart(TypedVector src) {
        super(src);
    }

    /**
     * Kind 400 sets these records apart from AdlibPart (401) and AltMelodyPart (420).
     */
    protected final int getKind() {
        return 400;
    }
}
