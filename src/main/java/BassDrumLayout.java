/**
 * Weight layout for bass drum slots: layoutContent builds the weights array from size, step,
 * divisor and type, computeLength reports a fixed length and placeContent does nothing. The byte
 * constructor restores the layout through deserialize.
 */
public final class BassDrumLayout extends WeightedLayout {
    protected BassDrumLayout(TypedVector source, int type) {
        super(source, type);
    }

    /**
     * Every slot defaults to 95, and slot 0 gets 120 plus a random offset. Only multiples of
     * step are set again. For example, with step 2 and divisor 4, slots 4 and 8 are beat
     * starts, and slots 2 and 6 get 100 plus a random offset.
     */
    protected final void layoutContent() {
        int level = ObjectCodec.checkLevel;
        boolean aborted = ObjectCodec.abortFlag;
        // size must be at least 1, because slot 0 is written unconditionally.
        weights = new int[size];
        ArrayUtils.fill(weights, 95);
        weights[0] = 120 + RandomUtil.nextBoundedInt(7);
        // step must be positive for pos to pass size and the loop to end.
        int pos = step;
        while (true) {
            if (pos < size) {
                // notes 45/50 and 46/51 are accented at the start of each beat
                if ((type == 45 || type == 50) && pos % divisor == 0) {
                    weights[pos] = 127;
                } else if ((type == 46 || type == 51) && pos % divisor == 0) {
                    weights[pos] = 110;
                } else {
                    weights[pos] = 100 + RandomUtil.nextBoundedInt(20);
                }
                pos += step;
                if (!aborted) continue;
            }
            // With level 0 this returns once pos reaches size, leaving every slot that is not a
            // multiple of step at 95.
            if (level == 0) {
                return;
            }
        }
    }

    protected final int computeLength() {
        return 206;
    }

    protected final void placeContent() {
    }

    protected BassDrumLayout(byte[] data) {
        deserialize(data);
    }
}
