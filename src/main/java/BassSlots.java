/*
 * Filtered vector of kind 502 whose copy hands a fresh, empty BassSlots to the inherited copyTo;
 * it can also be built around an existing Vector or from an int index.
 */
import java.util.Vector;

public final class BassSlots extends FilteredVector
{
	// --------------------------------------------------
	// Constructors
	// --------------------------------------------------

	protected BassSlots(int partIndex)
	{
		super();
	}

	// Simple constructor
	protected BassSlots()
	{
		super();
	}

	protected BassSlots(Vector vec) {
		super(vec);
	}

	// Get type
	protected final int kind()
	{
		// Fixed type code for this vector kind.
		return 502;
	}

	// Create a copy
	protected final Object copy()
	{
		// copyTo fills a new, empty BassSlots.
		return copyTo(new BassSlots());
	}
}
