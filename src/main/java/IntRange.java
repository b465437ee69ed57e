// Serializable integer range
public final class IntRange extends StreamSerializer {

    // Minimum in interval
    private int low;
    // Maximum in interval
    private int high;

    protected IntRange(int low, int high) {
        // No order is enforced; randomSpan returns low when high is not above low.
        this.low = low;
        this.high = high;
    }

    // Random value between low and high
    protected final int randomSpan() {
        // span is high minus low; for low 5 and high 9 the draw bound is 4.
        int span = this.high - this.low;
        // With abortFlag set, no draw is made and high is returned. A span of zero or less returns
        // low.
        if (!ObjectCodec.abortFlag) {
            span = span > 0 ? RandomUtil.nextBoundedInt(span) : 0;
        }
        return span + this.low;
    }

    protected final void setLow(int val) {
        this.low = val;
    }

    protected final void setHigh(int val) {
        this.high = val;
    }

    protected final int getLow() {
        return this.low;
    }

    protected final int getHigh() {
        return this.high;
    }

    /**
     * Raises low, then lowers high, with the second bound using the raised low. For low 0, high 10
     * and shift 3, the first bound is 8.
     */
    protected final IntRange narrow(int shift) {
        this.low += RandomUtil.nextBoundedInt(this.high - (this.low + shift - 1));
        // Continuing that example, if low rose to 2 the second bound is 10 - (2 + 3 - 1) = 6.
        this.high -= RandomUtil.nextBoundedInt(this.high - (this.low + shift - 1));
        // Returns this same object, so the range changes in place.
        return this;
    }

    protected final Object copyInterval() {
        // A separate range with the same bounds, so narrowing the copy leaves this one unchanged.
        return new IntRange(this.low, this.high);
    }

    /**
     * The order, low then high, must match readState.
     */
    protected final void writeState() {
        this.writeInt(this.low);
        this.writeInt(this.high);
    }

    protected final void readState() {
        this.low = this.readInt();
        this.high = this.readInt();
    }

    protected IntRange(byte[] data) {
        // Builds a range from serialized bytes through deserialize instead of from bounds.
        this.deserialize(data);
    }
}
