/**
 * Builds a record from src: channel first, then src's element 1 as is, then src's ints from position
 * 2; src's type and band then shape the tail.
 */
public final class MixInstrument extends TypedVector {
    protected MixInstrument(TypedVector src, int band, int channel, int pan, int transpose) {
        label = "MixInstrument";
        ArrayUtils.appendInt(this, channel);
        addElement(src.elementAt(1));
        int i = 2;
        int size = src.size();
        while (i < size) {
            ArrayUtils.appendInt(this, ArrayUtils.getIntAt(src, i));
            i++;
        }
        // IntRecord is tested first, so a src of both types gets this 23-slot layout; setSize
        // drops extra copied ints or pads with nulls. Slots 18 to 22 hold transpose, bend offset,
        // pan, delay and band.
        if (src instanceof IntRecord) {
            setSize(23);
            if (band == 0) {
                ArrayUtils.setIntAt(this, 18, transpose);
                int value = ArrayUtils.getIntAt(this, 14);
                if (value == -1) {
                    // A -1 in slot 14 is replaced by a random multiple of 25.
                    value = 25 * (RandomUtil.nextBoundedInt(14) + 1);
                }
                ArrayUtils.setIntAt(this, 19, value);
                ArrayUtils.setIntAt(this, 20, pan);
                ArrayUtils.setIntAt(this, 21, 0);
            } else if (band == 1) {
                ArrayUtils.setIntAt(this, 18, transpose);
                ArrayUtils.setIntAt(this, 19, 25 * (RandomUtil.nextBoundedInt(14) + 1));
                ArrayUtils.setIntAt(this, 20, pan);
                ArrayUtils.setIntAt(this, 21, 10 * RandomUtil.nextBoundedInt(6));
            } else if (band == 2) {
                ArrayUtils.setIntAt(this, 18, transpose);
                ArrayUtils.setIntAt(this, 19, 50);
                ArrayUtils.setIntAt(this, 20, pan);
                ArrayUtils.setIntAt(this, 21, RandomUtil.nextBoundedInt(10));
            } else if (band == 3) {
                // With a bound of 1, delay becomes 30 when the draw is 0, otherwise a multiple of
                // 10.
                int delay = RandomUtil.nextBoundedInt(1);
                if (delay == 0) {
                    delay = 30;
                } else {
                    delay = 10 * RandomUtil.nextBoundedInt(6);
                }
                // Delays over 25 shrink slots 6, 11 and 12 by one percent per point: 30 gives
                // 0.95, so 200 becomes 190; the cast truncates.
                if (delay > 25) {
                    float scale = 1.0f - (((float) (delay - 25))) / 100.0f;
                    ArrayUtils.setIntAt(this, 6, (int) (ArrayUtils.getIntAt(this, 6) * scale));
                    ArrayUtils.setIntAt(this, 11, (int) (ArrayUtils.getIntAt(this, 11) * scale));
                    ArrayUtils.setIntAt(this, 12, (int) (ArrayUtils.getIntAt(this, 12) * scale));
                }
                ArrayUtils.setIntAt(this, 18, transpose);
                ArrayUtils.setIntAt(this, 19, 0);
                ArrayUtils.setIntAt(this, 20, pan);
                ArrayUtils.setIntAt(this, 21, delay);
            }
            // For band outside 0 to 3 only this slot is set; slots 18 to 21 stay as setSize left
            // them.
            ArrayUtils.setIntAt(this, 22, band);
            return;
        }
        if (src instanceof AbstractRow) {
            // In this 10-slot layout slot 9 always holds band, and only band 0 changes slots 3 and 5
            // to 8.
            setSize(10);
            if (band == 0) {
                int value = ArrayUtils.getIntAt(this, 3);
                ArrayUtils.setIntAt(this, 3, value - 20);
                ArrayUtils.setIntAt(this, 5, 0);
                ArrayUtils.setIntAt(this, 6, 0);
                ArrayUtils.setIntAt(this, 7, pan);
                ArrayUtils.setIntAt(this, 8, RandomUtil.nextBoundedInt(10));
            }
            ArrayUtils.setIntAt(this, 9, band);
        }
    }

    protected MixInstrument(TypedVector src) {
        super(src);
    }

    protected final int getKind() {
        return -1;
    }
}
