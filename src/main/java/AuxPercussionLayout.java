/**
 * Weighted layout with one weight per slot: 75 by default, 80 plus a random offset on slot 0, and
 * 60 plus a random offset on every step-th slot after it. computeLength reports a fixed length and
 * placeContent does nothing.
 */
public final class AuxPercussionLayout extends WeightedLayout {

    protected AuxPercussionLayout(TypedVector source, int type) {
        super(source, type);
    }

    protected final void layoutContent() {
        // size must be at least 1, because slot 0 is written unconditionally.
        weights = new int[size];
        ArrayUtils.fill(weights, 75);
        weights[0] = RandomUtil.nextBoundedInt(15) + 80;
        // step must be positive, or this loop never ends when size is above 0.
        for (int i = step; i < size; i += step)
            weights[i] = RandomUtil.nextBoundedInt(20) + 60;
    }

    protected final void placeContent() {
    }

    protected final int computeLength() {
        // A fixed length, independent of the weights.
        return 205;
    }

    protected AuxPercussionLayout(byte[] data) {
        deserialize(data);
    }

}
