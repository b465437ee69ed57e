/**
 * Weighted choice over the entries 0 to size - 1 of one static option table. A weight above 0
 * makes an entry drawable (RandomUtil.pickIndex groups entries by weight), -1 excludes it. The
 * count is the number of distinct entries the row hands out: draws take unused entries until
 * count of them are used, then repeat the used ones. So count 1 gives one value everywhere, and
 * count 4 one value per loadAt slot. The primary and secondary pairs are {kind, value} for
 * NodeList.loadAt (value -1 stands for a drawn value).
 */
public final class WeightedChoice extends StreamSerializer {

	/**
	 * close, scaleWeight and indexMap count only weights above 0 as drawable, and include brings
	 * back any weight of 0 or below.
	 */
	private int[] weights;
	// used[i] is 1 once entry i has been drawn or marked
	private int[] used;
	private int count;
	// Set by the first include: from then on only included or weighted entries are drawn
	private boolean restricted;
	private int[] primary;
	private int[] secondary;

	protected WeightedChoice(byte[] data) {
		this.deserialize(data);
	}

	// A row of size entries, holding one value
	protected WeightedChoice(int size) {
		this(size, 1);
	}

	// Built from the weights themselves; every entry may be handed out once
	protected WeightedChoice(int[] weights) {
		this.weights = ArrayUtils.copyInts(weights);
		this.used = new int[weights.length];
		this.count = weights.length;
	}

	protected WeightedChoice(int size, int count) {
		this.weights = new int[size];
		ArrayUtils.fill(this.weights, 1);
		this.used = new int[size];
		this.count = count;
	}

	protected WeightedChoice(int size, int count, int[] primary) {
		this(size, count);
		this.primary = primary;
	}

	protected WeightedChoice(int size, int count, int[] primary, int[] secondary) {
		this(size, count, primary);
		this.secondary = secondary;
	}

	// Draws an entry by weight, preferring unused entries while fewer than count are used
	protected final int nextIndex() {
		int size = this.weights.length;
		int[] pool = new int[size];
		int pick = -1;
		// First pass: while fewer than count entries are used, used entries are masked to -1 so
		// that a new entry is preferred. For a row of 10 with count 2, the first two draws take
		// two different entries, say 3 and 7.
		if (usedCount() < this.count) {
			for (int i = 0; i < size; i++) {
				pool[i] = this.used[i] != 0 ? -1 : this.weights[i];
			}
			pick = RandomUtil.pickIndex(pool, 0);
		}
		// Second pass, taken once count is reached or when no unused entry could be drawn. Only
		// used entries keep their weights, so in the example every later draw returns 3 or 7.
		if (pick == -1) {
			for (int i = 0; i < size; i++) {
				pool[i] = this.used[i] != 0 ? this.weights[i] : -1;
			}
			pick = RandomUtil.pickIndex(pool, 0);
		}
		// When every used entry has been excluded since, any drawable entry is taken.
		if (pick == -1) {
			pick = RandomUtil.pickIndex(this.weights, 0);
		}
		// With every entry excluded, entry 0 is handed out.
		if (pick == -1) {
			pick = 0;
		}
		// Even the fallback entry 0 is marked, so it counts toward count.
		markUsed(pick);
		return pick;
	}

	// Counts the entry as handed out (the row "holds" it)
	protected final void markUsed(int index) {
		this.used[index] = 1;
	}

	/**
	 * markUsed and shift only ever store 0 or 1, so the sum is the number of used entries.
	 */
	private final int usedCount() {
		int total = 0;
		for (int i = 0; i < this.used.length; i++) {
			total += this.used[i];
		}
		return total;
	}

	/**
	 * The first include limits the row to the included entries; entries given another weight
	 * before (setWeight/scaleWeight) stay drawable, and weights set afterwards add entries.
	 */
	protected final void include(int index) {
		if (!this.restricted) {
			this.restricted = true;
			// For a fresh row {1, 1, 1, 1}, include(2) gives {-1, -1, 1, -1}. An entry set to 3
			// beforehand keeps its 3.
			for (int i = 0; i < this.weights.length; i++) {
				if (this.weights[i] == 1) {
					this.weights[i] = -1;
				}
			}
		}
		// An excluded entry, or one at 0, comes back with weight 1. An entry already above 0 keeps
		// its weight.
		if (this.weights[index] <= 0) {
			this.weights[index] = 1;
		}
	}

	protected final void includeAll(int[] indices) {
		for (int i = 0; i < indices.length; i++) {
			include(indices[i]);
		}
	}

	protected final void exclude(int index) {
		// used is left as it is, so an excluded entry already handed out still counts toward count
		// and still appears in indexMap.
		this.weights[index] = -1;
	}

	protected final void excludeAll(int[] indices) {
		for (int i = 0; i < indices.length; i++) {
			exclude(indices[i]);
		}
	}

	// Setting a weight also allows an excluded entry again
	protected final void setWeight(int index, int weight) {
		this.weights[index] = weight;
	}

	protected final void setWeights(int[] indices, int weight) {
		for (int i = 0; i < indices.length; i++) {
			setWeight(indices[i], weight);
		}
	}

	// Multiplies the weight of a drawable entry; an excluded entry stays excluded
	protected final void scaleWeight(int index, int factor) {
		// For example, weight 2 scaled by 3 becomes 6, while -1 stays -1.
		if (this.weights[index] > 0) {
			this.weights[index] *= factor;
		}
	}

	protected final void scaleWeights(int[] indices, int factor) {
		for (int i = 0; i < indices.length; i++) {
			scaleWeight(indices[i], factor);
		}
	}

	// Moves every entry's weight and use by delta places; entries moved in from outside are excluded
	protected final void shift(int delta) {
		int size = this.weights.length;
		int[] moved = new int[size];
		int[] movedUse = new int[size];
		for (int i = 0; i < size; i++) {
			// For delta 1 on weights {a, b, c}, the result is {-1, a, b}. Entry 0 comes from
			// outside and is excluded, and c falls off the end together with its used flag. A
			// negative delta moves entries the other way.
			int from = i - delta;
			moved[i] = from >= 0 && from < size ? this.weights[from] : -1;
			movedUse[i] = from >= 0 && from < size ? this.used[from] : 0;
		}
		this.weights = moved;
		this.used = movedUse;
	}

	// Fixes the song's choice: draws until count entries are used (or none is left to draw)
	protected final void close() {
		int size = this.weights.length;
		while (usedCount() < this.count) {
			boolean left = false;
			for (int i = 0; i < size; i++) {
				if (this.used[i] == 0 && this.weights[i] > 0) {
					left = true;
				}
			}
			// Stops when no unused entry has a weight above 0, because nextIndex would then repeat
			// a used entry and usedCount would never grow.
			if (!left) {
				return;
			}
			// Each call marks one more unused entry, so the loop ends after at most count draws.
			nextIndex();
		}
	}

	protected final int primaryKind() {
		// A row built without a pair reports kind 0 and value -1.
		return this.primary == null ? 0 : this.primary[0];
	}

	protected final int primaryValue() {
		return this.primary == null ? -1 : this.primary[1];
	}

	protected final int secondaryKind() {
		return this.secondary == null ? 0 : this.secondary[0];
	}

	protected final int secondaryValue() {
		return this.secondary == null ? -1 : this.secondary[1];
	}

	// The weights themselves, one per entry (-1 = excluded)
	protected final int[] getWeights() {
		// This is the row's own array, so a caller that changes it changes the row.
		return this.weights;
	}

	// Entry i maps to i while it is drawable or used, else to -1
	protected final int[] indexMap() {
		int size = this.weights.length;
		int[] map = new int[size];
		for (int i = 0; i < size; i++) {
			// For example, weights {2, -1, -1} with used {0, 1, 0} map to {0, 1, -1}: entry 1 is
			// excluded but was handed out.
			map[i] = this.weights[i] > 0 || this.used[i] != 0 ? i : -1;
		}
		return map;
	}

	protected final WeightedChoice copy() {
		// The weights constructor sets count to the length, so count is overwritten below with
		// this row's own value, as is used.
		WeightedChoice row = new WeightedChoice(this.weights);
		row.used = ArrayUtils.copyInts(this.used);
		row.count = this.count;
		row.restricted = this.restricted;
		// The {kind, value} pairs are never changed, so the copy shares them.
		row.primary = this.primary;
		row.secondary = this.secondary;
		return row;
	}

	// Drops the arrays; always returns null
	protected final WeightedChoice detach() {
		this.weights = null;
		this.used = null;
		this.primary = null;
		this.secondary = null;
		return null;
	}

	protected final void writeState() {
		// readState reads the fields back in exactly this order. Changing one side alone misreads
		// every later field.
		writeIntArray(this.weights);
		writeIntArray(this.used);
		writeInt(this.count);
		writeBoolean(this.restricted);
		writeIntArray(this.primary);
		writeIntArray(this.secondary);
	}

	protected final void readState() {
		this.weights = readIntArray();
		this.used = readIntArray();
		this.count = readInt();
		this.restricted = readBoolean();
		this.primary = readIntArray();
		this.secondary = readIntArray();
	}
}
