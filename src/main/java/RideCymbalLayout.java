/**
 * Fills two int arrays of length size with random values on a step grid: layoutContent writes
 * weights and onLoaded writes table. Each visits positions 0, step, 2 * step and so on below size
 * and leaves the rest at its fill value. size, step, divisor and the low, mid and high bases are
 * inherited from EnvelopeBase, set by deserialize in the byte constructor or by the superclass
 * constructor. computeLength reports 212.
 */
public final class RideCymbalLayout extends EnvelopeBase {
	protected final int computeLength() {
		// 106 shifted left once, which is 212.
		return 106  << 1;

	}

	// Fills the weights: a high start value, a higher range on each divisor boundary and a lower one in between
	protected final void layoutContent() {
		int counter = ObjectCodec.checkLevel;
		boolean skip = ObjectCodec.abortFlag;
		// weights is replaced on every call, so size must be set before this runs and earlier
		// weights are discarded.
		weights = new int[this.size];
		// Positions off the step grid keep 95.
		ArrayUtils.fill(this.weights, 95);
		int first = RandomUtil.nextBoundedInt(15) + 95;
		this.weights[0] = first;
		int pos = this.step;
		while (true) {
			int done;
			if (pos < this.size) {
				// divisor must be nonzero and step positive. A zero divisor throws, and a zero step
				// never ends the loop.
				int phase = pos % this.divisor;
				int level;
				if (!skip) {
					if (phase == 0) {
						// With divisor 4 and step 2, positions 4, 8, … take 80 plus
						// nextBoundedInt(20), while 2, 6, … take 40 plus nextBoundedInt(60).
						level = RandomUtil.nextBoundedInt(20) + 80;
						if (skip) {
							phase = RandomUtil.nextBoundedInt(60) + 40;
							level = phase;
						}
					} else {
						phase = RandomUtil.nextBoundedInt(60) + 40;
						level = phase;
					}
				} else {
					level = phase;
				}
				this.weights[pos] = level;
				pos += this.step;
				done = 0;
			} else {
				done = 1;
			}
			while (true) {
				if (done != 0) {
					if (counter == 0) {
						return;
					}
					done = 0;
					continue;
				}
				if (!skip) {
					break;
				}
				done = 1;
			}
		}
	}

	// Fills the table with the low value, replacing some at random with the mid or high value
	protected final void onLoaded() {
		boolean skip = ObjectCodec.abortFlag;
		this.table = new int[this.size];
		// Position 0 and every position off the step grid keep lowBase.
		ArrayUtils.fill(this.table, this.lowBase);
		this.table[0] = this.lowBase;
		int pos = this.step;

		// Ends at the first multiple of step at or past size; step must be positive or this never
		// ends.
		while (pos < this.size) {
			int roll = RandomUtil.nextBoundedInt(8);
			int[] target = this.table;
			int slot = pos;
			int value;
			if (!skip) {
				// A roll under 5 keeps lowBase, a roll of 5 to 7 gives midBase, and only a roll of
				// 8 or more gives highBase.
				if (roll < 5) {
					value = this.lowBase;
				} else {
					value = roll;
					if (!skip) {
						value = roll < 8 ? this.midBase : this.highBase;
					}
				}
			} else {
				value = roll < 5 ? this.midBase : this.highBase;
			}

			target[slot] = value;
			pos += this.step;
			if (skip) {
				break;
			}
		}

	}

	protected RideCymbalLayout(byte[] data) {
		this.deserialize(data);
	}

	protected RideCymbalLayout(TypedVector source, int type) {
		super(source, type);
	}
}
