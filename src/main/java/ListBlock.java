/*
 * FilteredVector subtype told apart by its kind value; it can start empty or from a Vector handed
 * to FilteredVector, and its copies keep the ListBlock type.
 */
import java.util.Vector;

/**
 * A FilteredVector whose kind always reports 503.
 */
final class ListBlock extends FilteredVector
{

	protected ListBlock(int size)
	{
	}

	protected ListBlock()
	{
	}

	protected ListBlock(Vector v)
	{
		super(v);
	}

	protected final int kind()
	{
		return 503;
	}

	protected final Object copy()
	{
		// Returns a new empty ListBlock filled by copyTo.
		return copyTo(new ListBlock());
	}
}
