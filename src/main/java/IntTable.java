// Wraps an int table and picks values from it
public final class IntTable extends RandomSelector
{

	// --------------------------------------------------
	// Fields
	// --------------------------------------------------

	protected int[] values;
	protected int lastValue;

	// --------------------------------------------------
	// Constructors
	// --------------------------------------------------

	// Constructor copies the given array
	protected IntTable(int[] src)
	{
		values = ArrayUtils.copyInts(src);
	}

	// Load Table
	protected IntTable(byte[] src)
	{
		deserialize(src);
	}

	// Statics
	protected static final IntTable fromBytes(byte[] src)
	{
		// Null input gives null rather than an empty table.
		if (src == null)
		{
			return null;
		}

		return new IntTable(src);
	}

	// --------------------------------------------------
	// Table random methods
	// --------------------------------------------------

	// Return a random entry from the table
	protected final int pickValue()
	{
		// The result is used as an index, so it must lie between 0 and values.length - 1.
		int index = chooseMode(values.length);

		// Remembers the most recent pick.
		lastValue = values[index];
		return values[index];
	}

	// Get the current mode
	protected final int getMode()
	{
		// Returns the inherited mode field, not values.length.
		return mode;
	}

	// Get reference to held value table
	protected final int[] getValues()
	{
		// The held array itself is returned, so writes by the caller change this table.
		return values;
	}

	// --------------------------------------------------
	// Serialization to streams
	// --------------------------------------------------

	// Read the values
	protected final void readState()
	{
		values = readIntArray();
	}

	// Write the values
	protected final void writeState()
	{
		writeIntArray(values);
	}

	// --------------------------------------------------
	// Garbage Collection
	// --------------------------------------------------

	// Null Out held array
	protected final IntTable clear()
	{
		values = null;
		// Always returns null, so callers can assign the result to drop their reference.
		return null;
	}

	// Copy table
	protected final Object copy()
	{
		return new IntTable(values);
	}

}
