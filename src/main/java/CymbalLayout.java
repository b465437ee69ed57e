/**
 * A WeightedLayout with a fixed length of 207 and an empty placeContent. It is built either from a
 * source vector and type or from serialized bytes.
 */
public final class CymbalLayout extends WeightedLayout {

	protected CymbalLayout ( TypedVector source, int type )
	{
		super( source, type );
	}


	protected final void layoutContent ()
	{
		// Only the first weight is given a value; the rest stay 0.
		this.weights = new int[this.size];

		// The first weight is 65 plus this random offset.
		this.weights[0] = RandomUtil.nextBoundedInt( 15 ) + 65;
	}


	protected final int computeLength ()
	{
		return 207;
	}


	protected CymbalLayout ( byte[] data )
	{
		this.deserialize( data );
	}


	protected final void placeContent ()
	{
	}
}
