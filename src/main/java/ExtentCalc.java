/**
 * Adds only extent(); spanWidth, rangeEnd and leftOffset come from BaseSequence.
 */
public final class ExtentCalc extends PatternStateFollower {
	protected ExtentCalc() {
	}

	// Block width plus the offset range on both sides
	protected final int extent() {
		return spanWidth + rangeEnd - leftOffset;
	}
}
