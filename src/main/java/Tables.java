/**
 * Shape indices of the instrument parts, one per pattern index 0 to 5 (LevelTables.patternIndex and
 * nextBoundedInt(5) draws), and the rhythm patterns those indices pick.
 */
public final class Tables {

	/**
	 * The four index tables all share the pattern index 0 to 5, so each has six entries in the
	 * range 0 to 2. For example, pattern index 3 has level 1, offset 0, step 1 and pattern value
	 * 0.
	 */
	static final int[] levels = { 0, 1, 2, 1, 0, 2 };
	static final int[] offsets = { 0, 1, 2, 0, 1, 2 };
	static final int[] steps = { 0, 0, 1, 1, 2, 2 };
	static final int[] patternValues = { 0, 1, 2, 0, 2, 1 };
	// 16-step accent patterns, 1 a stressed step.
	static final int[][] patterns = { {1, 0, 0, 0, 1, 0, 0, 0, 1, 0, 0, 0, 1, 0, 0, 0}, {1, 0, 1, 0, 1, 0, 1, 0, 1, 0, 1, 0, 1, 0, 1, 0}, {1, 0, 0, 1, 0, 0, 1, 0, 1, 0, 0, 1, 0, 0, 1, 0},
		{1, 0, 0, 0, 0, 0, 1, 0, 0, 0, 1, 0, 0, 0, 0, 0}, {1, 1, 0, 1, 1, 0, 1, 0, 1, 1, 0, 1, 1, 0, 1, 0}, {1, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 0, 0} };

	/**
	 * The private constructor leaves the class as a holder of static tables.
	 */
	private Tables() {
	}
}
