public final class RandomTable extends WeightedLayout
{
	protected RandomTable(TypedVector snapshot, int p_snapshotLen)
	{super(snapshot, p_snapshotLen);}
	
	protected final void layoutContent()
	{
		int check = ObjectCodec.checkLevel;
		// Every slot starts at 85, slot 0 gets 100 plus a bounded random value. step must be
		// above zero, or the loop never advances.
		weights = new int[size];
		ArrayUtils.fill(weights, 85);
		int usedWeight = 100 + RandomUtil.nextBoundedInt(15);
		weights[0] = usedWeight;
		
		for(int i = step; i < size;)
		{
			int value = 80 + RandomUtil.nextBoundedInt(30);
			weights[i] = value;
			i += step;
			if (!ObjectCodec.abortFlag) continue;
			
			if (check == 0) return;
			break;
		}
	}
	
	protected final int computeLength()
	{return (208);}
	
	
	
	protected RandomTable(byte[] p_bytes)
	{deserialize(p_bytes);}
	
	protected final void placeContent()
	{
	}
}
