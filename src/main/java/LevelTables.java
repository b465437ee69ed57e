public final class LevelTables
{
	protected static int widthStep;
	protected static int heightStep;
	protected static int rowStep;
	protected static int columnStep;
	protected static int offsetX;
	protected static int offsetY;
	protected static int patternIndex;
	protected static int patternSize;
	private static int unitSize;
	private static int[] valueTable;
	private static int[][] rowTable;
	private static int[] baseTable;
	private static int minOffset;
	private static int maxOffset;
	protected static int tileCount;
	
	private static int baseValue;
	
	protected static final void resetOffset()
	{baseValue = 0;}
	
	/**
	 * Builds each track's row table once and chains base values: baseTable[t] = baseTable[t-1] +
	 * last entry of rowTable[t-1]. Tracks must be filled in order from 0.
	 */
	protected static final void fillRowTable(int p_length, int p_track)
	{
		int[][] answer = rowTable;
		if (!ObjectCodec.abortFlag)
		{
			if (answer == null)
			{
				answer = new int[TrackLoader.trackList.size()][];
				rowTable = answer;
			}
		}
		else rowTable = answer;
		
		int[] endTable = baseTable;
		if (!ObjectCodec.abortFlag)
		{
			if (endTable == null)
				baseTable = new int[TrackLoader.trackList.size()];
			endTable = rowTable[p_track];
		}
		if (!ObjectCodec.abortFlag)
		{
			// This track is already built; keep it unchanged.
			if (endTable != null) return;
			
			endTable = new int[p_length];
		}
		int[] resultArray = endTable;
		int[] offsets = applyOffsets(resultArray, maxOffset, minOffset);
		if (!ObjectCodec.abortFlag)
		{
			rowTable[p_track] = offsets;
			if (p_track == 0) return;
			offsets = baseTable;
		}
		// offsets is baseTable here. Example: base 0 and last row entry 7 for track 0 give base 7
		// for track 1.
		offsets[p_track] = (baseTable[(p_track - 1)] + rowTable[(p_track - 1)][(rowTable[(p_track - 1)].length - 1)]);
	}
	
	/**
	 * Changes p_table in place and returns it; tables of length 0 or 1 are left as they are.
	 */
	private static final int[] applyOffsets(int[] p_table, int p_numOffs, int p_minOffs)
	{
		int[] answer = p_table;
		if (!ObjectCodec.abortFlag)
		{
			if (answer.length > 1)
			{
				// Start just past, at or before the middle by p_numOffs % 3. Example: length 8,
				// p_numOffs 4 gives from 4.
				int from = ((answer.length / 2) + (p_numOffs % 3 == 0 ? 1 : (p_numOffs % 3 == 1 ? 0 : -1)));
				float divider = (float) (p_numOffs < 3 ? 2 : 1);
				for(int i = from; i < p_table.length;)
				{
					answer = p_table;
					if (ObjectCodec.abortFlag) break;
					
					// Entry i grows by (i - from + 1) / divider * p_minOffs, truncated. Example:
					// divider 2, p_minOffs -3, i = from gives -1.
					answer[i] += (int) ((float) (((float) i - (float) (from - 1)) / (float) (divider)) * (float) (p_minOffs));
					if (!ObjectCodec.abortFlag) {i++;continue;}
					break;
				}
			}
		}
		return answer;
	}
	
	protected static final void loadTable(int p_offset, int p_initialSize, InstrumentBase p_trackType)
	{
		unitSize = p_initialSize;
		valueTable = null;
		int level = p_trackType.getLevel();
		if (!ObjectCodec.abortFlag)
		{
			if (level != 0)
			{
				// Works on a copy so the shared rowTable keeps its values.
				valueTable = applyOffsets(ArrayUtils.copyInts(rowTable[p_offset]), p_trackType.getVolume(), level);
				baseValue = baseTable[p_offset];
				return;
			}
			
			valueTable = rowTable[p_offset];
		}
		if (!ObjectCodec.abortFlag)
		{
			baseValue = baseTable[p_offset];
			return;
		}
		
		valueTable = applyOffsets(ArrayUtils.copyInts(rowTable[p_offset]), p_trackType.getVolume(), level);
		baseValue = baseTable[p_offset];
	}
	
	protected static final void initParams(int p_numNotes, int p_length)
	{
		heightStep = (RandomUtil.nextBoundedInt(4) - 2);
		rowStep = p_length < 75 ? 2 : p_length < 150 ? 4 : 8;
		columnStep = p_length < 75 ? 4 : p_length < 150 ? 8 : 12;
		// Note counts 46 and 51 force widthStep, offsetX and patternIndex to 0.
		widthStep = p_numNotes != 46 ? (p_numNotes == 51 ? 0 : (p_length < 75 ? 2 : p_length < 150 ? 4 : 8)) : 0;
		offsetY = RandomUtil.nextBoundedInt(1) * -2 + 1;
		int speed = p_length < 75 ? 4 : p_length < 100 ? 5 : 6;
		offsetX = (p_numNotes != 46 ? (p_numNotes == 51 ? 0 : RandomUtil.nextBoundedInt(speed) - (speed / 2)) : 0);
		patternIndex = (p_numNotes != 46 ? (p_numNotes == 51 ? 0 : RandomUtil.nextBoundedInt(5)) : 0);
		patternSize = RandomUtil.nextBoundedInt(Tables.patterns[patternIndex].length);
		maxOffset = RandomUtil.nextBoundedInt(4);
		minOffset = -(RandomUtil.nextBoundedInt(p_length < 75 ? 4 : p_length < 100 ? 5 : 6));
		tileCount = p_length < 130 ? 4 : p_length < 160 ? 5 : 6;
	}
	
	protected static final int lookupValue(int pos)
	{
		// unitSize must be non-zero and pos / unitSize within valueTable. Example: unitSize 16,
		// pos 40 reads entry 2.
		int i = pos / unitSize;
		return valueTable[i] + baseValue;
	}
	
	/**
	 * fillRowTable must run again before the next loadTable.
	 */
	protected static final void resetTables()
	{
		valueTable = null;
		baseTable = null;
		rowTable = ArrayUtil.clearRows(rowTable);
	}
}
