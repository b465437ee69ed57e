public final class CymbalLayout extends WeightedLayout {

	protected CymbalLayout ( TypedVector vector, int length )
	{
		super( vector, length );
	}


	protected final void layoutContent ()
	{
		// Only the first weight is given a value; the rest stay 0.
		this.weights = new int[this.size];

		int[] topArr = this.weights;

		// The first weight is 65 plus this random offset.
		int r = RandomUtil.nextBoundedInt( 15 );

		int val = r + 65;
		topArr[0] = val;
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
