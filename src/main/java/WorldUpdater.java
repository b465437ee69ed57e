import java.util.Vector;

public final class WorldUpdater
{
	private static int tickCount;
	
	protected static TypedVector currentEntity;
	private static boolean changedFlag;
	
	
	
	protected static final void updateAll()
	{
		int check = ObjectCodec.checkLevel;
		
		for(int i = 0, groupCount = TrackLoader.pendingItems.size(); i < groupCount;)
		{
			updateGroup((Vector) TrackLoader.pendingItems.elementAt(i));
			i++;
			if (!ObjectCodec.abortFlag) continue;
			
			if (check == 0) return;
			break;
		}
	}
	
	/**
	 * Each item i in ListBuilder.items uses layout entry i + 50. AbstractRow loads simple,
	 * AdlibTrack extended, any other type full; AdlibPart entries are skipped.
	 */
	private static final void updateGroup(Vector p_layout)
	{
		for(int i = 0, entryCount = ListBuilder.items.size(); i < entryCount;)
		{
			currentEntity = null;
			currentEntity = ((TypedVector) (ListBuilder.items.elementAt(i)));
			
			boolean triggered = currentEntity instanceof AbstractRow;
			
			dispatch:
			{
				if (!ObjectCodec.abortFlag)
				{
					if (triggered)
					{
						LayoutBuilder.loadSimple(p_layout, (Vector) (p_layout.elementAt(i + 50)));
						
						if (!ObjectCodec.abortFlag)
						{
							triggered = RuntimeDebugState.verbose;
							break dispatch;
						}
					}
					
					triggered = (currentEntity instanceof AdlibTrack);
				}
				
				if (!ObjectCodec.abortFlag)
				{
					if (triggered)
					{
						LayoutBuilder.loadExtended(p_layout, (Vector) (p_layout.elementAt(i + 50)));
						
						if (!ObjectCodec.abortFlag)
						{
							triggered = RuntimeDebugState.verbose;
							break dispatch;
						}
					}
					
					triggered = (currentEntity instanceof AdlibPart);
				}
				
				if (!ObjectCodec.abortFlag)
				{
					if (!triggered) {LayoutBuilder.loadFull(p_layout, (Vector) (p_layout.elementAt(i + 50)));}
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
	 * Entries 50 to 50 + p_slotNr - 1 must be NodeList. A FilteredVector that is an
	 * IntVectorList loads through the second test, so every FilteredVector loads.
	 */
	protected static final void applyPhysics(Vector p_layout, int p_slotNr)
	{
		for(int i = 0; i < p_slotNr;)
		{
			NodeList currentLine = (NodeList) (p_layout.elementAt(i + 50));
			boolean triggered = currentLine instanceof FilteredVector;
			
			Vector grid;
			
			apply:
			{
				if (!ObjectCodec.abortFlag)
				{
					if (triggered)
					{
						grid = currentLine;
						if (!(grid instanceof IntVectorList))
						{
							grid = p_layout;
							LayoutBuilder.loadAlternate(grid, currentLine);
							break apply;
						}
					}
					
					grid = currentLine;
					triggered = grid instanceof IntVectorList;
				}
				
				if (triggered)
				{
					grid = p_layout;
					LayoutBuilder.loadAlternate(grid, currentLine);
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
	
	protected static final void compactAll()
	{
		int check = ObjectCodec.checkLevel;
		
		// The size budget starts fresh here; computeGroup adds to it across all groups.
		tickCount = 0;
		changedFlag = false;
		
		int cutPoint = -1;
		// Groups are computed until one passes APApp.LOAD_TIMEOUT, and every later group is cleared.
		// Example: five groups with group 2 overflowing keeps groups 0 to 2 and truncates to size
		// 3.
		for(int i = 0, groupCount = TrackLoader.pendingItems.size(); i < groupCount;)
		{
			int samplePoint = changedFlag ? 1 : 0;
			if (ObjectCodec.abortFlag) break;
			
			collapse:
			{
				if (samplePoint == 0)
				{
					computeGroup((Vector) TrackLoader.pendingItems.elementAt(i));
					break collapse;
				}
				samplePoint = cutPoint;
				
				if (samplePoint == -1) cutPoint = i;
				TrackLoader.pendingItems.setElementAt(ArrayUtil.clearVector((Vector) TrackLoader.pendingItems.elementAt(i)), i);
				// Clearing frees large vectors, so memory is reclaimed before the next group.
				System.gc();
				samplePoint = RuntimeDebugState.verbose ? 1 : 0;
				
				if (samplePoint != 0) Thread.yield();
			}
			i++;
		}
		
		if (check != 0) return;
		
		// Truncates only when flowLevel is 0.
		if (cutPoint != -1) TrackLoader.pendingItems.setSize(cutPoint);
	}
	
	private static final void computeGroup(Vector p_layout)
	{
		int divisor = 0;
		int entryCount = ListBuilder.items.size();
		// One width per item; entries after an overflow stay 0.
		int[] divisorBase = new int[entryCount];
		
		for(int i = 0; i < entryCount;)
		{
			// An item no branch below handles adds nothing to the budget.
			divisor = 0;
			currentEntity = null;
			currentEntity = ((TypedVector) ListBuilder.items.elementAt(i));
			
			if (currentEntity instanceof AbstractRow)
			{
				divisor = BarcodeLayout.appendRows(p_layout, currentEntity, i);
				divisorBase[i] = BarcodeLayout.getWidth();
			}
			else if (currentEntity instanceof AdlibTrack)
			{
				divisor = SequencePlayer.computeSequence(p_layout, currentEntity, i);
				divisorBase[i] = SequencePlayer.getLength();
			}
			else if (currentEntity instanceof IntRecord)
			{
				if (!(currentEntity instanceof AdlibPart))
				{
					divisor = RecordLayout.build(p_layout, currentEntity, i);
					divisorBase[i] = RecordLayout.getLength();
				}
			}
			
			// Reaching the limit exactly already counts as overflow, so tickCount stays below
			// APApp.LOAD_TIMEOUT.
			boolean triggered = ((tickCount + divisor >= APApp.LOAD_TIMEOUT));
			if (triggered)
			{
				// over the size limit: drop this entry's data and stop
				ArrayUtils.nullifyVector((Vector) p_layout.elementAt(i + 70));
				divisorBase[i] = 0;
				changedFlag = triggered;
				break;
			}
			
			tickCount += divisor;
			
			if (RuntimeDebugState.verbose) Thread.yield();
			i++;
		}
		
		// Index 90 holds the widths, whether or not the group overflowed.
		p_layout.setElementAt(divisorBase, 90);
	}
}
