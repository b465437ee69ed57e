/**
 * Holds only a depth value for subclasses.
 */
public abstract class AbstractCounter
{

	// --------------------------------------------------
	// Fields
	// --------------------------------------------------

	protected int depth;

}
