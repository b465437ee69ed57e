/**
 * Builds a per-slot velocity table for one drum note and reads velocities back from it.
 * layoutContent allocates weights at size entries and fills them from the note number in type,
 * redrawing every step-th slot at random. noteVelocity then adds baseWeight to a slot's weight and
 * clamps the sum; while DrumRenderer.hasPending is set, it also adds the result to accumulated and
 * sampleCount. layoutContent has to run before noteVelocity, since weights is only created there.
 */
public final class SnareDrumLayout
extends WeightedLayout {
    @Override
    protected final void placeContent() {
    }

    protected final int computeLength() {
        return 210;
    }

    /**
     * The weight read is slot % length, e.g. length 16 and slot = 18 picks weight 2. A negative slot gives
     * a negative index and throws.
     */
    protected final int noteVelocity(int note, int slot) {
        boolean abort = ObjectCodec.abortFlag;
        int velocity = this.weights[slot % this.weights.length] + this.baseWeight;
        if (abort) {
            return velocity;
        }
        // clamp to the MIDI range 0..127
        if (velocity < 0) {
            velocity = 0;
        }
        if (velocity > 127) {
            velocity = 127;
        }
        // The running total and count grow only while DrumRenderer.hasPending is set.
        if (DrumRenderer.hasPending) {
            this.accumulated += velocity;
            ++this.sampleCount;
        }
        return velocity;
    }

    protected final void layoutContent() {
        boolean abort = ObjectCodec.abortFlag;
        // A size of 0 leaves weights empty, and any later noteVelocity call then throws
        // ArithmeticException on slot % 0.
        this.weights = new int[this.size];
        int note = this.type;
        // Note numbers 46 and 51 get a flat 60 in every slot with no randomizing. All others start
        // at 85 before the stride slots are redrawn.
        ArrayUtils.fill(this.weights, abort ? note : (note == 46 || note == 51 ? 60 : 85));
        if (note == 46 || !abort && note == 51) {
            return;
        }
        // step must be positive, or this loop never ends.
        for (int slot = 0; slot < this.size; slot += this.step) {
            // accents on the first and third quarter
            if (!abort && (slot == this.size / 4 || slot == this.size / 4 * 3)) {
                // With size 16 and step 4 the stride visits 0, 4, 8 and 12, and of these 4 and 12
                // are the accent slots.
                this.weights[slot] = 85 + RandomUtil.nextBoundedInt(15);
            } else {
                this.weights[slot] = 40 + RandomUtil.nextBoundedInt(50);
            }
            if (abort) break;
        }
    }

    protected SnareDrumLayout(byte[] data) {
        this.deserialize(data);
    }

    protected SnareDrumLayout(TypedVector source, int type) {
        super(source, type);
    }
}
