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
	 * Builds each section's row table once and chains base values: baseTable[t] = baseTable[t-1] +
	 * last entry of rowTable[t-1]. Sections must be filled in order from 0.
	 */
	protected static final void fillRowTable(int length, int section)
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
			endTable = rowTable[section];
		}
		if (!ObjectCodec.abortFlag)
		{
			// This track is already built; keep it unchanged.
			if (endTable != null) return;
			
			endTable = new int[length];
		}
		int[] resultArray = endTable;
		int[] offsets = applyOffsets(resultArray, maxOffset, minOffset);
		if (!ObjectCodec.abortFlag)
		{
			rowTable[section] = offsets;
			if (section == 0) return;
			offsets = baseTable;
		}
		// offsets is baseTable here. Example: base 0 and last row entry 7 for section 0 give base 7
		// for section 1.
		offsets[section] = (baseTable[(section - 1)] + rowTable[(section - 1)][(rowTable[(section - 1)].length - 1)]);
	}
	
	/**
	 * Changes table in place and returns it; tables of length 0 or 1 are left as they are.
	 */
	private static final int[] applyOffsets(int[] table, int spread, int amount)
	{
		int[] answer = table;
		if (!ObjectCodec.abortFlag)
		{
			if (answer.length > 1)
			{
				// Start just past, at or before the middle by spread % 3. Example: length 8,
				// spread 4 gives from 4.
				int from = ((answer.length / 2) + (spread % 3 == 0 ? 1 : (spread % 3 == 1 ? 0 : -1)));
				float divider = (float) (spread < 3 ? 2 : 1);
				for(int i = from; i < table.length;)
				{
					answer = table;
					if (ObjectCodec.abortFlag) break;
					
					// Entry i grows by (i - from + 1) / divider * amount, truncated. Example:
					// divider 2, amount -3, i = from gives -1.
					answer[i] += (int) ((((float) i - (float) (from - 1)) / divider) * (float) (amount));
					if (!ObjectCodec.abortFlag) {i++;continue;}
					break;
				}
			}
		}
		return answer;
	}
	
	protected static final void loadTable(int section, int size, InstrumentBase instrument)
	{
		unitSize = size;
		valueTable = null;
		int level = instrument.getLevel();
		if (!ObjectCodec.abortFlag)
		{
			if (level != 0)
			{
				// Works on a copy so the shared rowTable keeps its values.
				valueTable = applyOffsets(ArrayUtils.copyInts(rowTable[section]), instrument.getVolume(), level);
				baseValue = baseTable[section];
				return;
			}
			
			valueTable = rowTable[section];
		}
		if (!ObjectCodec.abortFlag)
		{
			baseValue = baseTable[section];
			return;
		}
		
		valueTable = applyOffsets(ArrayUtils.copyInts(rowTable[section]), instrument.getVolume(), level);
		baseValue = baseTable[section];
	}
	
	protected static final void initParams(int range, int length)
	{
		heightStep = (RandomUtil.nextBoundedInt(4) - 2);
		rowStep = length < 75 ? 2 : length < 150 ? 4 : 8;
		columnStep = length < 75 ? 4 : length < 150 ? 8 : 12;
		// Note counts 46 and 51 force widthStep, offsetX and patternIndex to 0.
		widthStep = range != 46 ? (range == 51 ? 0 : (length < 75 ? 2 : length < 150 ? 4 : 8)) : 0;
		offsetY = RandomUtil.nextBoundedInt(1) * -2 + 1;
		int speed = length < 75 ? 4 : length < 100 ? 5 : 6;
		offsetX = (range != 46 ? (range == 51 ? 0 : RandomUtil.nextBoundedInt(speed) - (speed / 2)) : 0);
		patternIndex = (range != 46 ? (range == 51 ? 0 : RandomUtil.nextBoundedInt(5)) : 0);
		patternSize = RandomUtil.nextBoundedInt(Tables.patterns[patternIndex].length);
		maxOffset = RandomUtil.nextBoundedInt(4);
		minOffset = -(RandomUtil.nextBoundedInt(length < 75 ? 4 : length < 100 ? 5 : 6));
		tileCount = length < 130 ? 4 : length < 160 ? 5 : 6;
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
