/*
 * Runs the layout and event passes over every group in TrackLoader.pendingItems, dispatching each
 * item of ListBuilder.items by its part type to LayoutBuilder, DrumLayout, SequencePlayer or
 * RecordLayout. Item i pairs with entry i + 50 and entry i + 70 of each group, and each group's
 * widths go to entry 90. buildEvents shares a running event total across groups through static
 * fields, and once a group reaches APApp.LOAD_TIMEOUT later groups are cleared. currentPart is
 * static and keeps the last item handled, and ObjectCodec.abortFlag ends the load loops and
 * buildEvents early.
 */
import java.util.Vector;

public final class LayoutPass
{
	/**
	 * Running event count over all groups of one buildEvents call.
	 */
	private static int eventTotal;
	
	protected static TypedVector currentPart;
	/**
	 * Set by the first overflow; every later group is then cleared instead of built.
	 */
	private static boolean overBudget;
	
	
	
	protected static final void loadLayouts()
	{
		int check = ObjectCodec.checkLevel;
		
		for(int i = 0, groupCount = TrackLoader.pendingItems.size(); i < groupCount;)
		{
			loadGroupLayouts((Vector) TrackLoader.pendingItems.elementAt(i));
			i++;
			if (!ObjectCodec.abortFlag) continue;
			
			if (check == 0) return;
			break;
		}
	}
	
	/**
	 * Each item i in ListBuilder.items uses layout entry i + 50. AbstractRow loads simple,
	 * AccompanimentPart extended, any other type full; AdlibPart entries are skipped.
	 */
	private static final void loadGroupLayouts(Vector item)
	{
		for(int i = 0, entryCount = ListBuilder.items.size(); i < entryCount;)
		{
			currentPart = null;
			currentPart = ((TypedVector) (ListBuilder.items.elementAt(i)));
			
			boolean triggered = currentPart instanceof AbstractRow;
			
			dispatch:
			{
				if (!ObjectCodec.abortFlag)
				{
					if (triggered)
					{
						// AbstractRow is tested first, so a part that is also an AccompanimentPart
						// loads simple only.
						LayoutBuilder.loadSimple(item, (Vector) (item.elementAt(i + 50)));
						
						if (!ObjectCodec.abortFlag)
						{
							// After a load, triggered switches meaning to whether to yield.
							triggered = RuntimeDebugState.verbose;
							break dispatch;
						}
					}
					
					triggered = (currentPart instanceof AccompanimentPart);
				}
				
				if (!ObjectCodec.abortFlag)
				{
					if (triggered)
					{
						LayoutBuilder.loadExtended(item, (Vector) (item.elementAt(i + 50)));
						
						if (!ObjectCodec.abortFlag)
						{
							triggered = RuntimeDebugState.verbose;
							break dispatch;
						}
					}
					
					triggered = (currentPart instanceof AdlibPart);
				}
				
				if (!ObjectCodec.abortFlag)
				{
					if (!triggered) {LayoutBuilder.loadFull(item, (Vector) (item.elementAt(i + 50)));}
					triggered = RuntimeDebugState.verbose;
				}
			}
			
			// Yields only when RuntimeDebugState.verbose.
			if (triggered) Thread.yield();
			i++;
			if (!ObjectCodec.abortFlag) continue;
			break;
		}
	}
	
	/**
	 * Entries 50 to 50 + partCount - 1 must be NodeList. A FilteredVector that is an
	 * IntVectorList loads through the second test, so every FilteredVector loads.
	 */
	protected static final void loadAlternates(Vector item, int partCount)
	{
		for(int i = 0; i < partCount;)
		{
			NodeList part = (NodeList) (item.elementAt(i + 50));
			boolean triggered = part instanceof FilteredVector;
			
			Vector grid;
			
			apply:
			{
				if (!ObjectCodec.abortFlag)
				{
					if (triggered)
					{
						// A FilteredVector that is not an IntVectorList loads here and skips the
						// second test.
						grid = part;
						if (!(grid instanceof IntVectorList))
						{
							grid = item;
							LayoutBuilder.loadAlternate(grid, part);
							break apply;
						}
					}
					
					grid = part;
					triggered = grid instanceof IntVectorList;
				}
				
				// Reached for IntVectorList entries, including those that are also FilteredVector.
				if (triggered)
				{
					grid = item;
					LayoutBuilder.loadAlternate(grid, part);
				}
			}
			
			grid = null;
			if (!ObjectCodec.abortFlag)
			{
				if (RuntimeDebugState.verbose) Thread.yield();
				i++;
				if (!ObjectCodec.abortFlag) continue;
			}
			break;
		}
	}
	
	protected static final void buildEvents()
	{
		int check = ObjectCodec.checkLevel;
		
		// The size budget starts fresh here; buildGroupEvents adds to it across all groups.
		eventTotal = 0;
		overBudget = false;
		
		int cutPoint = -1;
		// Groups are computed until one passes APApp.LOAD_TIMEOUT, and every later group is cleared.
		// Example: five groups with group 2 overflowing keeps groups 0 to 2 and truncates to size
		// 3.
		for(int i = 0, groupCount = TrackLoader.pendingItems.size(); i < groupCount;)
		{
			// 1 once an earlier group overflowed, 0 while groups still fit.
			int samplePoint = overBudget ? 1 : 0;
			if (ObjectCodec.abortFlag) break;
			
			collapse:
			{
				if (samplePoint == 0)
				{
					buildGroupEvents((Vector) TrackLoader.pendingItems.elementAt(i));
					break collapse;
				}
				samplePoint = cutPoint;
				
				// Only the first cleared group sets cutPoint, so truncation starts at the first
				// group after the overflow.
				if (samplePoint == -1) cutPoint = i;
				// The cleared vector replaces the group in place, keeping indexes stable until the
				// truncation below.
				TrackLoader.pendingItems.setElementAt(ArrayUtil.clearVector((Vector) TrackLoader.pendingItems.elementAt(i)), i);
				// Clearing frees large vectors, so memory is reclaimed before the next group.
				System.gc();
				samplePoint = RuntimeDebugState.verbose ? 1 : 0;
				
				if (samplePoint != 0) Thread.yield();
			}
			i++;
		}
		
		// With checkLevel nonzero the cleared groups stay in the list.
		if (check != 0) return;
		
		// Truncates only when checkLevel is 0.
		if (cutPoint != -1) TrackLoader.pendingItems.setSize(cutPoint);
	}
	
	private static final void buildGroupEvents(Vector item)
	{
		int eventCount = 0;
		int entryCount = ListBuilder.items.size();
		// One width per item; entries after an overflow stay 0.
		int[] lengths = new int[entryCount];
		
		for(int i = 0; i < entryCount;)
		{
			// An item no branch below handles adds nothing to the budget.
			eventCount = 0;
			currentPart = null;
			currentPart = ((TypedVector) ListBuilder.items.elementAt(i));
			
			if (currentPart instanceof AbstractRow)
			{
				eventCount = DrumLayout.appendRows(item, currentPart, i);
				// Widths come from the builder's static getter right after its call, so they
				// describe this item.
				lengths[i] = DrumLayout.getHitCount();
			}
			else if (currentPart instanceof AccompanimentPart)
			{
				eventCount = SequencePlayer.computeSequence(item, currentPart, i);
				lengths[i] = SequencePlayer.getLength();
			}
			else if (currentPart instanceof IntRecord)
			{
				// AdlibPart records add no events and keep width 0.
				if (!(currentPart instanceof AdlibPart))
				{
					eventCount = RecordLayout.build(item, currentPart, i);
					lengths[i] = RecordLayout.getLength();
				}
			}
			
			// Reaching the limit exactly already counts as overflow, so eventTotal stays below
			// APApp.LOAD_TIMEOUT.
			boolean triggered = ((eventTotal + eventCount >= APApp.LOAD_TIMEOUT));
			if (triggered)
			{
				// over the size limit: drop this entry's data and stop
				ArrayUtils.nullifyVector((Vector) item.elementAt(i + 70));
				lengths[i] = 0;
				// overBudget is static, so buildEvents sees it before the next group.
				overBudget = triggered;
				break;
			}
			
			eventTotal += eventCount;
			
			if (RuntimeDebugState.verbose) Thread.yield();
			i++;
		}
		
		// Index 90 holds the widths, whether or not the group overflowed.
		item.setElementAt(lengths, 90);
	}
}
