public final class BoundedRandomTable
extends WeightedLayout {
    @Override
    protected final void placeContent() {
    }

    protected final int computeLength() {
        return 210;
    }

    /**
     * The slot wraps by n2 % length, e.g. length 16 and n2 = 18 picks slot 2. A negative n2 gives
     * a negative index and throws.
     */
    protected final int randomOffset(int n, int n2) {
        boolean bl = ObjectCodec.abortFlag;
        int n3 = this.weights[n2 % this.weights.length] + this.baseWeight;
        if (bl) {
            return n3;
        }
        // clamp to the MIDI range 0..127
        if (n3 < 0) {
            n3 = 0;
        }
        if (n3 > 127) {
            n3 = 127;
        }
        // The running total and count grow only while DrumRenderer.hasPending is set.
        if (DrumRenderer.hasPending) {
            this.accumulated += n3;
            ++this.sampleCount;
        }
        return n3;
    }

    protected final void layoutContent() {
        boolean bl = ObjectCodec.abortFlag;
        this.weights = new int[this.size];
        int n = this.type;
        // Note numbers 46 and 51 get a flat 60 in every slot with no randomizing. All others start
        // at 85 before the stride slots are redrawn.
        ArrayUtils.fill(this.weights, bl ? n : (n == 46 || n == 51 ? 60 : 85));
        if (n == 46 || !bl && n == 51) {
            return;
        }
        // stride must be positive, or this loop never ends.
        for (int n3 = 0; n3 < this.size; n3 += this.step) {
            // accents on the first and third quarter
            if (!bl && (n3 == this.size / 4 || n3 == this.size / 4 * 3)) {
                this.weights[n3] = 85 + RandomUtil.nextBoundedInt(15);
            } else {
                this.weights[n3] = 40 + RandomUtil.nextBoundedInt(50);
            }
            if (bl) break;
        }
    }

    protected BoundedRandomTable(byte[] byArray) {
        this.deserialize(byArray);
    }

    protected BoundedRandomTable(TypedVector typedVector, int n) {
        super(typedVector, n);
    }
}
