import java.util.Vector;

final class TableSource extends TableBlock
{

	protected TableSource(Vector first, Vector second, int start, int end)
	{
		super(first, second, start, end);
	}

	protected TableSource(int minOffset, int maxOffset, int blockWidth, int blockHeight, int blockDepth, PatternBank table, PatternBank auxTable,
			int rows[][], int rowOffset, int columnOffset, int layerOffset)
	{
		this.minOffset = minOffset;
		this.maxOffset = maxOffset;
		this.blockWidth = blockWidth;
		this.blockHeight = blockHeight;
		this.blockDepth = blockDepth;
		this.table = table;
		this.source = auxTable;
		this.rows = rows;
		this.count = rowOffset;
		this.stride = columnOffset;
		this.kind = layerOffset;
	}

	/**
	 * The vector and index are ignored; rows are gathered in four groups of 2.
	 */
	protected final int[][] selectRows(Vector v, int index, int source[][])
	{
		return ArrayUtils.gatherRows(source, new int[] { 2, 2, 2, 2 });
	}

	protected final int[][] decodeTable(Vector v, int index)
	{
		return ArrayUtils.gatherRows(SongFormTables.defaultSpan, new int[] { 2, 2, 2, 2 });
	}

	protected final void parseVectors(Vector v)
	{
	}

	/**
	 * Builds the snapshot from copy() of both tables and deepCopyRows of rows. The int offsets are
	 * passed by value.
	 */
	protected final Object snapshot()
	{
		return new TableSource(minOffset, maxOffset, blockWidth, blockHeight, blockDepth,
				(PatternBank)table.copy(), (PatternBank)source.copy(), ArrayUtils.deepCopyRows(rows),
				count, stride, kind);
	}

	protected final int kind()
	{
		// 116 is this block's kind code.
		return 116;
	}

	protected final void writeBlockExtra()
	{
	}

	protected final void readBlockExtra()
	{
	}

	protected TableSource(byte data[])
	{
		deserialize(data);
	}
}
