/**
 * Record of 18 slots: channel at 0, name at 1, and the sixteen ints at 2 to 17.
 */
public abstract class IntRecord extends TypedVector {
    /**
     * The label goes to a field, not a slot, so the vector holds exactly the eighteen values
     * passed, by position; swapping two int arguments silently swaps their slots.
     */
    protected IntRecord(int channel, String name, int program, int b, int c, int d, int low, int high, int variance, int mean, int peak, int decay, int stride, int anchor, int pattern, int count, int span, int tag, String label) {
        this.label = label;
        // The size must be set before any write, because Vector.setElementAt throws for an index
        // at or past the current size.
        setSize(18);
        ArrayUtils.setIntAt(this, 0, channel);
        setElementAt(name, 1);
        ArrayUtils.setIntAt(this, 2, program);
        ArrayUtils.setIntAt(this, 3, b);
        ArrayUtils.setIntAt(this, 4, c);
        ArrayUtils.setIntAt(this, 5, d);
        ArrayUtils.setIntAt(this, 6, low);
        ArrayUtils.setIntAt(this, 7, high);
        ArrayUtils.setIntAt(this, 8, variance);
        ArrayUtils.setIntAt(this, 9, mean);
        ArrayUtils.setIntAt(this, 10, peak);
        ArrayUtils.setIntAt(this, 11, decay);
        ArrayUtils.setIntAt(this, 12, stride);
        ArrayUtils.setIntAt(this, 13, anchor);
        ArrayUtils.setIntAt(this, 14, pattern);
        ArrayUtils.setIntAt(this, 15, count);
        ArrayUtils.setIntAt(this, 16, span);
        ArrayUtils.setIntAt(this, 17, tag);
    }

    /**
     * Sets no slots or label itself; whatever layout the result has comes from src through the
     * superclass constructor.
     */
    protected IntRecord(TypedVector src) {
        super(src);
    }
}
