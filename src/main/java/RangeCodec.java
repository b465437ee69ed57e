/**
 * Splits the packed range ScoreTable reads from song slot 27 into its two ends, with the same
 * coding as the section kinds: bit 0 marks the start, bit 1 the end (0 neither, 3 both).
 */
public final class RangeCodec {

	/**
	 * Boxed so ScoreTable can put it straight into its Vector slot; range 2 gives 0 here.
	 */
	protected static final Integer startOf(int range) {
		return new Integer(range & 1);
	}

	/**
	 * Range 2 gives 1 here; bits above bit 1 are ignored.
	 */
	protected static final Integer endOf(int range) {
		return new Integer((range >> 1) & 1);
	}
}
