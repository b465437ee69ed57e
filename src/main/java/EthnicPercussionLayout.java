/**
 * Builds per-slot weights for a percussion part. Slot 0 is strongest, every step-th slot is
 * re-randomized, the rest stay at 85, and the serialized length is fixed at 208.
 */
public final class EthnicPercussionLayout extends WeightedLayout
{
	protected EthnicPercussionLayout(TypedVector source, int type)
	{super(source, type);}
	
	protected final void layoutContent()
	{
		int check = ObjectCodec.checkLevel;
		// Every slot starts at 85, slot 0 gets 100 plus a bounded random value. step must be
		// above zero, or the loop never advances.
		weights = new int[size];
		ArrayUtils.fill(weights, 85);
		weights[0] = 100 + RandomUtil.nextBoundedInt(15);
		
		for(int i = step; i < size;)
		{
			// With size 16 and step 4, slots 4, 8 and 12 are re-randomized.
			weights[i] = 80 + RandomUtil.nextBoundedInt(30);
			i += step;
			if (!ObjectCodec.abortFlag) continue;
			
			if (check == 0) return;
			break;
		}
	}
	
	protected final int computeLength()
	{return 208;}
	
	
	
	protected EthnicPercussionLayout(byte[] data)
	{deserialize(data);}
	
	protected final void placeContent()
	{
	}
}
