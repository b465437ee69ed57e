/*
 * Drives four follower handlers kept in static fields: one NoteShiftFollower and three pattern
 * followers. initHandlers must run before loadHandlers, which loads a handler only when its layout
 * slot (60, 63, 66 or 22) is non-null and marks it pending. updateHandlers then seeks each pending
 * handler to the given tick. processMessage loads sample indices and zeroes the matching duration
 * entries, and computeIndex snaps a note's pitch to the nearest loaded index in its direction.
 */
import java.util.Vector;

public final class StateManager extends FrameDecoder
{
	protected static final void initHandlers()
	{
		stateTable = new NoteShiftFollower();
		primaryQueue = new PatternTrackFollower();
		flushQueue = new PatternStateFollower();
		secondaryQueue = new PatternTrackFollower();
	}
	
	protected static final void loadHandlers(Vector snapshot, Vector layoutVector)
	{
		Object layoutSlot = layoutVector.elementAt(60);
		if (!ObjectCodec.abortFlag)
		{
			if (layoutSlot != null)
			{
				statePending = true;
				stateTable.load(snapshot, layoutVector, 60);
			}
			
			layoutSlot = layoutVector.elementAt(63);
		}
		
		if (!ObjectCodec.abortFlag)
		{
			if (layoutSlot != null)
			{
				primaryPending = true;
				primaryQueue.load(snapshot, layoutVector, 63);
			}
			
			layoutSlot = layoutVector.elementAt(66);
		}
	
		if (!ObjectCodec.abortFlag)
		{
			if (layoutSlot != null)
			{
				flushPending = true;
				flushQueue.load(snapshot, layoutVector, 66);
			}
			
			layoutSlot = layoutVector.elementAt(22);
		}
		
		if (layoutSlot != null)
		{
			secondaryPending = true;
			secondaryQueue.load(snapshot, layoutVector, 22);
		}
		
		// flushed is set even when no slot held anything.
		flushed = true;
	}
	
	protected static final void updateHandlers(int tick, int mode)
	{
		// Seeks run in the order state, primary, secondary, flush, which differs from the load
		// order where flush comes before secondary.
		boolean pending = statePending;
	
		if (!ObjectCodec.abortFlag)
		{
			if (pending) {stateTable.seek(tick);}
			pending = primaryPending;
		}
		
		if (!ObjectCodec.abortFlag)
		{
			if (pending) primaryQueue.seek(tick);
			pending = secondaryPending;
		}
	
		if (!ObjectCodec.abortFlag)
		{
			if (pending) secondaryQueue.seek(tick);
			pending = flushPending;
		}
		
		if (pending) flushQueue.seek(tick);
	}
	
	protected static final void processMessage(IndexSource source)
	{
		loadIndices(source);
		clearSlots();
	}
	
	private static final void clearSlots()
	{
		if (!ObjectCodec.abortFlag)
		{
			// With no indices loaded there is nothing to clear.
			if (sampleIndices == null) return;
		}
		
		int length = sampleIndices.length;
		for(int i = 0; i < length;)
		{
			// Indices are taken modulo 12, so 14 and 26 both clear entry 2.
			SongPlayer.durationTable[sampleIndices[i] % 12] = 0;
			i++;
			if (!ObjectCodec.abortFlag) {continue;}
			break;
		}
	}
	
	protected static final int computeIndex(int infoIndex, NoteEvent note)
	{
		int index = note.pitch;
		return PitchSpeller.nearestNote(index, sampleIndices, note.direction);
	}
	
	protected static final int[] getBuffer()
	{return (currentFrame.getValues());}
	
	protected static final void tickHandlers()
	{flushQueue.markEnd(23);}
}
