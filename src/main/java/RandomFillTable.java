public final class RandomFillTable
extends WeightedLayout {
    @Override
    protected void placeContent() {
    }

    protected final int computeLength() {
        return 209;
    }

    /**
     * Every slot starts at 75. Slot 0 and every stride-th slot after it are then overwritten with
     * randomized values. A stride of 0 keeps this loop running forever.
     */
    protected final void layoutContent() {
        boolean bl = ObjectCodec.abortFlag;
        this.weights = new int[this.size];
        ArrayUtils.fill(this.weights, 75);
        this.weights[0] = 80 + RandomUtil.nextBoundedInt(15);
        int n = this.step;
        while (n < this.size) {
            this.weights[n] = 60 + RandomUtil.nextBoundedInt(20);
            n += this.step;
            if (bl) break;
        }
    }

    protected RandomFillTable(byte[] byArray) {
        this.deserialize(byArray);
    }

    protected RandomFillTable(TypedVector typedVector, int n) {
        super(typedVector, n);
    }
}
