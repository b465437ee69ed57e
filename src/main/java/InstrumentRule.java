/**
 * Holds only a mode value for subclasses.
 */
public abstract class InstrumentRule
{

	// --------------------------------------------------
	// Fields
	// --------------------------------------------------

	protected int mode;

}
