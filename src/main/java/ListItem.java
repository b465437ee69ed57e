/*
 * Holds a record whose two IntTables (table and noteData) supply picked values, which a
 * CursorState remaps when it has data. getTableSize and getDuration each pick a value and either
 * pass it through the cursor state or derive it from the base duration and scale. snapshot copies
 * all three parts, while onWrite and onRead persist only the cursor state as bytes.
 */
import java.util.Vector;

public final class ListItem extends ScaledTableRecord
{
	private CursorState data;
	private boolean everGone = false;
	
	
	
	protected ListItem(int count, Vector dataIn)
	{
		super(count, dataIn, SongFormTables.defaultPool);
		
		// The cursor state is given the scale that the superclass constructor has just set, so
		// this must come after super.
		data = new CursorState(count, dataIn, 49, 50, scale);
	}
	
	protected ListItem(CursorState data, IntTable table, IntTable noteData, int scale)
	{
		this.data = data;
		this.table = table;
		this.noteData = noteData;
		this.scale = scale;
	}
	
	
	
	protected final int getTableSize()
	{
		int size = table.pickValue();
		
		if (data.hasData)
		{
			size = data.mapValue(size, table.getMode(), getBaseDuration());
		}
		
		// everGone only ever turns true here, once any size below 12 is returned.
		if (!ObjectCodec.abortFlag && size < 12)
			everGone = true;
		
		return size;
	}
	
	protected final int getDuration()
	{
		int steps = noteData.pickValue();
		
		if (data.hasData)
			return data.computePosition(steps);
		
		// A pick of -1 returns SongPlayer.noteLength instead of a computed duration.
		if (!ObjectCodec.abortFlag && steps == -1)
			return SongPlayer.noteLength;
		
		// Example: start 100, steps 3, scale 24 gives 172.
		return getBaseDuration() + steps * scale;
	}
	
	
	
	/**
	 * Releases data through release, which returns null; the result is always null.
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
	
	
	
	protected ListItem(byte[] bytes)
	{
		deserialize(bytes);
	}
}
