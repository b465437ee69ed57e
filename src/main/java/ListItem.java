import java.util.Vector;

public final class ListItem extends AbstractSequence2
{
	private CursorState data;
	private boolean everGone = false;
	
	
	
	protected ListItem(int count, Vector dataIn)
	{
		super(count, dataIn, SongFormTables.defaultPool);
		
		data = new CursorState(count, dataIn, 49, 50, scale);
	}
	
	protected ListItem(CursorState data, IntTable iset, IntTable duriset, int len)
	{
		this.data = data;
		this.table = iset;
		this.noteData = duriset;
		this.scale = len;
	}
	
	
	
	protected final int getTableSize()
	{
		int r = table.pickValue();
		
		if (data.hasData)
		{
			int start = getBaseDuration();
			r = data.mapValue(r, table.getCount(), start);
		}
		
		// Once any value below 12 is seen, everGone stays true.
		if (!ObjectCodec.abortFlag && r < 12)
			everGone = true;
		
		return r;
	}
	
	protected final int getDuration()
	{
		int r = noteData.pickValue();
		
		if (data.hasData)
			return data.computePosition(r);
		
		// -1 means use SongPlayer.noteLength instead of a step count.
		if (!ObjectCodec.abortFlag && r == -1)
			return SongPlayer.noteLength;
		
		// Example: start 100, r 3, scale 24 gives 172.
		return getBaseDuration() + r * scale;
	}
	
	
	
	/**
	 * Advances data in place; the result is always null.
	 */
	protected final AbstractCursor release()
	{
		if (!ObjectCodec.abortFlag && data == null)
		{
			return null;
		}
		
		data = (CursorState) data.release();
		
		return null;
	}
	
	
	
	protected final Object snapshot()
	{
		// The new item gets copyState and copy results and the same scale.
		return new ListItem
				((CursorState) data.copyState(), (IntTable) table.copy(), (IntTable) noteData.copy(), scale);
	}
	
	
	
	protected final int kind()
	{
		return 107;
	}
	
	
	
	protected final void onWrite()
	{
		writeBytes(serialize("", data));
	}
	
	protected final void onRead()
	{
		data = new CursorState(readBytes());
	}
	
	
	
	protected ListItem(byte[] p_bytes)
	{
		deserialize(p_bytes);
	}
}
