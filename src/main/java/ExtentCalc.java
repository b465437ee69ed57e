/**
 * Adds only extent(); lineHeight, padding and margin come from its superclasses.
 */
public final class ExtentCalc extends ListBinder {
	protected ExtentCalc() {
	}

	// Sum of line height, padding and margin
	protected final int extent() {
		return lineHeight + padding + margin;
	}
}
