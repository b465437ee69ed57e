/**
 * Weighted layout for Latin percussion: layoutContent gives every slot 75, slot 0 80 plus a draw
 * and each later step slot 60 plus a draw, while placeContent does nothing. Instances come from a
 * source and type or from serialized bytes.
 */
public final class LatinPercussionLayout
extends WeightedLayout {
    @Override
    protected void placeContent() {
    }

    protected final int computeLength() {
        // Fixed value 209, independent of size.
        return 209;
    }

    /**
     * Every slot starts at 75. Slot 0 and every stride-th slot after it are then overwritten with
     * randomized values. A stride of 0 keeps this loop running forever.
     */
    protected final void layoutContent() {
        boolean abort = ObjectCodec.abortFlag;
        this.weights = new int[this.size];
        ArrayUtils.fill(this.weights, 75);
        this.weights[0] = 80 + RandomUtil.nextBoundedInt(15);
        int i = this.step;
        while (i < this.size) {
            this.weights[i] = 60 + RandomUtil.nextBoundedInt(20);
            i += this.step;
            if (abort) break;
        }
    }

    protected LatinPercussionLayout(byte[] data) {
        this.deserialize(data);
    }

    protected LatinPercussionLayout(TypedVector source, int type) {
        super(source, type);
    }
}
