import java.util.Vector;

public final class VectorSet extends FilteredVector
{
	// --------------------------------------------------
	// Constructors
	// --------------------------------------------------

	protected VectorSet(int initialEntries)
	{
		super();
	}

	// Simple constructor
	protected VectorSet()
	{
		super();
	}

	protected VectorSet(Vector vec) {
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
		// copyTo fills a new, empty VectorSet.
		return copyTo(new VectorSet());
	}
}
