/**
 * Holds a 24-slot vector of kind 505. toVector prepares the slots for output and returns the
 * vector itself, and copy fills a fresh empty instance through copyTo.
 */
public final class DrumPatternSlots extends VectorBacked {

	protected DrumPatternSlots(int partIndex) {
		// A new part always gets 24 slots, so index 23, which toVector closes, exists.
		setSize(24);
	}

	protected DrumPatternSlots() {
	}

	protected DrumPatternSlots(java.util.Vector source) {
		super(source);
	}

	/**
	 * Closes entries 2, 4 and 23 to ints, then loads every WeightedChoice and IntRange entry as an int[4], and returns
	 * this same vector, not a copy.
	 */
	protected final java.util.Vector toVector() {
		this.closeAt(2);
		this.closeAt(4);
		this.closeAt(23);

		for (int i = 0, size = this.size(); i < size; ++i) {
			// a WeightedChoice at index 18 is left untouched
			if ((this.elementAt(i) instanceof WeightedChoice && i != 18) || this.elementAt(i) instanceof IntRange) {
				this.loadAt(i);
			}
		}

		return this;
	}

	protected final int kind() {
		return 505;
	}

	protected final Object copy() {
		return copyTo(new DrumPatternSlots());
	}
}
