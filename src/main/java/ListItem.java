import java.util.Vector;

public final class ListItem extends AbstractSequence2
{
	private CursorState data;
	private boolean everGone = false;
	
	
	
	protected ListItem(int count, Vector dataIn)
	{
		super(count, dataIn, Tables2.defaultTable);
		
		data = new CursorState(count, dataIn, 49, 50, unitLength);
	}
	
	protected ListItem(CursorState data, IntTable iset, IntTable duriset, int len)
	{
		this.data = data;
		this.pitches = iset;
		this.durations = duriset;
		this.unitLength = len;
	}
	
	
	
	protected final int getTableSize()
	{
		int r = pitches.pickValue();
		
		if (data.active)
		{
			int start = getStart();
			r = data.mapValue(r, pitches.getCount(), start);
		}
		
		// Once any value below 12 is seen, everGone stays true.
		if (!IntroSpirit.flowFlag && r < 12)
			everGone = true;
		
		return r;
	}
	
	protected final int getDuration()
	{
		int r = durations.pickValue();
		
		if (data.active)
			return data.computePosition(r);
		
		// -1 means use SongPlayer.noteLength instead of a step count.
		if (!IntroSpirit.flowFlag && r == -1)
			return SongPlayer.noteLength;
		
		// Example: start 100, r 3, unitLength 24 gives 172.
		return getStart() + r * unitLength;
	}
	
	
	
	/**
	 * Advances data in place; the result is always null.
	 */
	protected final AbstractCursor duplicate()
	{
		if (!IntroSpirit.flowFlag && data == null)
		{
			return null;
		}
		
		data = (CursorState) data.advance();
		
		return null;
	}
	
	
	
	protected final Object snapshot()
	{
		// The new item gets copyState and copy results and the same unitLength.
		return new ListItem
				((CursorState) data.copyState(), (IntTable) pitches.copy(), (IntTable) durations.copy(), unitLength);
	}
	
	
	
	protected final int kind()
	{
		return 107;
	}
	
	
	
	protected final void onWrite()
	{
		store(pack("", data));
	}
	
	protected final void onRead()
	{
		data = new CursorState(unpack());
	}
	
	
	
	protected ListItem(byte[] p_bytes)
	{
		decode(p_bytes);
	}
}
