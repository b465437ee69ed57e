/**
 * Holds only a depth value for subclasses.
 */
public abstract class InstrumentRule
{

	// --------------------------------------------------
	// Fields
	// --------------------------------------------------

	protected int depth;

}
