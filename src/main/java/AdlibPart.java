/**
 * Part record of kind 401, labelled "Adlib" (the name ListBuilder.indexOfName looks up).
 */
public final class AdlibPart extends IntRecord {
    /**
     * Passes every argument through to IntRecord and appends the label "Adlib".
     */
    protected AdlibPart(int id, String name, int a, int b, int c, int d, int low, int high, int variance, int mean, int peak, int decay, int stride, int anchor, int pattern, int count, int span, int tag) {
        super(id, name, a, b, c, d, low, high, variance, mean, peak, decay, stride, anchor, pattern, count, span, tag, "Adlib");
    }

    /**
     * Builds the record from an existing TypedVector; no label is passed here.
     */
    protected AdlibPart(TypedVector src) {
        super(src);
    }

    /**
     * Kind 401 sits between AccompanimentPart's 400 and AltMelodyPart's 420.
     */
    protected final int getKind() {
        return 401;
    }
}
