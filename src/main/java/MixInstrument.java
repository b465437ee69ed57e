/**
 * Builds a record from src: pitch first, then src's element 1 as is, then src's ints from position
 * 2; src's type and idx then shape the tail.
 */
public final class MixInstrument extends TypedVector {
    protected MixInstrument(TypedVector src, int idx, int pitch, int velocity, int resName) {
        label = "MixInstrument";
        ArrayUtils.appendInt(this, pitch);
        addElement(src.elementAt(1));
        int i = 2;
        int size = src.size();
        while (i < size) {
            ArrayUtils.appendInt(this, ArrayUtils.getIntAt(src, i));
            i++;
        }
        // IntRecord is tested first, so a src of both types gets this 23-slot layout; setSize
        // drops extra copied ints or pads with nulls. Slots 18 to 22 hold resName, value,
        // velocity, amount and idx.
        if (src instanceof IntRecord) {
            setSize(23);
            if (idx == 0) {
                ArrayUtils.setIntAt(this, 18, resName);
                int value = ArrayUtils.getIntAt(this, 14);
                if (value == -1) {
                    // A -1 in slot 14 is replaced by a random multiple of 25.
                    value = 25 * (RandomUtil.nextBoundedInt(14) + 1);
                }
                ArrayUtils.setIntAt(this, 19, value);
                ArrayUtils.setIntAt(this, 20, velocity);
                ArrayUtils.setIntAt(this, 21, 0);
            } else if (idx == 1) {
                ArrayUtils.setIntAt(this, 18, resName);
                ArrayUtils.setIntAt(this, 19, 25 * (RandomUtil.nextBoundedInt(14) + 1));
                ArrayUtils.setIntAt(this, 20, velocity);
                ArrayUtils.setIntAt(this, 21, 10 * RandomUtil.nextBoundedInt(6));
            } else if (idx == 2) {
                ArrayUtils.setIntAt(this, 18, resName);
                ArrayUtils.setIntAt(this, 19, 50);
                ArrayUtils.setIntAt(this, 20, velocity);
                ArrayUtils.setIntAt(this, 21, RandomUtil.nextBoundedInt(10));
            } else if (idx == 3) {
                // With a bound of 1, amount becomes 30 when the draw is 0, otherwise a multiple of
                // 10.
                int amount = RandomUtil.nextBoundedInt(1);
                if (amount == 0) {
                    amount = 30;
                } else {
                    amount = 10 * RandomUtil.nextBoundedInt(6);
                }
                // Amounts over 25 shrink slots 6, 11 and 12 by one percent per point: 30 gives
                // 0.95, so 200 becomes 190; the cast truncates.
                if (amount > 25) {
                    float scale = 1.0f - (((float) (amount - 25))) / 100.0f;
                    ArrayUtils.setIntAt(this, 6, (int) (ArrayUtils.getIntAt(this, 6) * scale));
                    ArrayUtils.setIntAt(this, 11, (int) (ArrayUtils.getIntAt(this, 11) * scale));
                    ArrayUtils.setIntAt(this, 12, (int) (ArrayUtils.getIntAt(this, 12) * scale));
                }
                ArrayUtils.setIntAt(this, 18, resName);
                ArrayUtils.setIntAt(this, 19, 0);
                ArrayUtils.setIntAt(this, 20, velocity);
                ArrayUtils.setIntAt(this, 21, amount);
            }
            // For idx outside 0 to 3 only this slot is set; slots 18 to 21 stay as setSize left
            // them.
            ArrayUtils.setIntAt(this, 22, idx);
            return;
        }
        if (src instanceof AbstractRow) {
            // In this 10-slot layout slot 9 always holds idx, and only idx 0 changes slots 3 and 5
            // to 8.
            setSize(10);
            if (idx == 0) {
                int value = ArrayUtils.getIntAt(this, 3);
                ArrayUtils.setIntAt(this, 3, value - 20);
                ArrayUtils.setIntAt(this, 5, 0);
                ArrayUtils.setIntAt(this, 6, 0);
                ArrayUtils.setIntAt(this, 7, velocity);
                ArrayUtils.setIntAt(this, 8, RandomUtil.nextBoundedInt(10));
            }
            ArrayUtils.setIntAt(this, 9, idx);
        }
    }

    protected MixInstrument(TypedVector src) {
        super(src);
    }

    protected final int getKind() {
        return -1;
    }
}
