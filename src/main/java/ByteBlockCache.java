/**
 * Container that keeps chunk byte arrays taken from a MidiWriter
 * and serializes them.
 */
public final class ByteBlockCache extends ObjectCodec {

	private byte[][] blocks;
	
	protected ByteBlockCache(MidiWriter donor, int sourceIndex, int targetIndex)
	{
		int n = donor.chunks.length;
		blocks = new byte[n][];
		for ( int i =0; i<n;/*No inc*/ )
		{
			if(RuntimeDebugState.verbose)
			{ 
				Thread.yield(); 
			} 
			// The target chunk is never taken. The source chunk stays in the donor and is shared
			// with this cache.
			if (donor.chunks[i] != null && i!=targetIndex)
			{
				blocks[i] = donor.chunks[i];
				// the donor keeps only the source chunk
				if (i!=sourceIndex)
				{
					donor.chunks[i] = null;
				}
					
			}
			i++;
		}
		// Begins only after the donor's other chunks are cleared.
		donor.begin(Controller.current(), sourceIndex);
	}
	
	protected final byte[][]getBlocks()
	{
		return blocks;
	}
	
	/**
	 * Serializes the stored chunks into the internal staging buffer.
	 */
	protected final void writeState()
	{
		int count = blocks.length;
		// The count comes first, and readState reads it back in the same order.
		writeInt(count);
		for ( int i = 0; i < count;/*No inc*/)
		{
			if (RuntimeDebugState.verbose)
			{
				Thread.yield();
			}
			writeBytes(blocks[i]);
			blocks[i] = null;
			i++;
		}
		
		// Blocks are released as written, so writeState works only once and getBlocks returns null
		// afterwards.
		blocks =null;
		
	}

	/**
	 * Rebuilds the chunk array from a serialized blob.
	 */
	protected final void readState()
	{
		int chunks = readInt();
		blocks = new byte[chunks][];
		
		for (int i = 0; i < chunks;/*No inc*/)
		{
			blocks[i] = readBytes();
			i++;
		}
	}
	           
	// Deserialization constructor.
	protected ByteBlockCache(byte[] bytes)
	{
		deserialize(bytes);
	}

}
