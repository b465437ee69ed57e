/*
 * A TableBlock of kind 116 whose rows always come from one fixed grouping: decodeTable applies
 * ArrayUtils.gatherRows to SongFormTables.defaultSpan, and selectRows applies it to the rows it is
 * handed, both in four groups of two. It can be built three ways: from header and data vectors
 * passed up to TableBlock, from explicit field values (which snapshot uses to make its copy), or
 * from serialized bytes. It adds no vector parsing and no extra serialized data, so parseVectors,
 * writeBlockExtra and readBlockExtra are empty.
 */
import java.util.Vector;

final class TableSource extends TableBlock
{

	protected TableSource(Vector header, Vector data, int count, int flags)
	{
		super(header, data, count, flags);
	}

	/**
	 * Sets the inherited fields directly, with no parsing; the implicit no-argument TableBlock
	 * constructor runs first. The PatternBanks and the rows array are stored as given.
	 */
	protected TableSource(int minOffset, int maxOffset, int blockWidth, int blockHeight, int blockDepth, PatternBank table, PatternBank source,
			int rows[][], int count, int stride, int kind)
	{
		this.minOffset = minOffset;
		this.maxOffset = maxOffset;
		this.blockWidth = blockWidth;
		this.blockHeight = blockHeight;
		this.blockDepth = blockDepth;
		this.table = table;
		this.source = source;
		this.rows = rows;
		this.count = count;
		this.stride = stride;
		this.kind = kind;
	}

	/**
	 * The vector and index are ignored; rows are gathered in four groups of 2.
	 */
	protected final int[][] selectRows(Vector data, int index, int source[][])
	{
		return ArrayUtils.gatherRows(source, new int[] { 2, 2, 2, 2 });
	}

	/**
	 * The vector and index are ignored here as well, so every call gathers rows from the same
	 * SongFormTables.defaultSpan table.
	 */
	protected final int[][] decodeTable(Vector data, int index)
	{
		return ArrayUtils.gatherRows(SongFormTables.defaultSpan, new int[] { 2, 2, 2, 2 });
	}

	protected final void parseVectors(Vector data)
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

	/**
	 * The inherited deserialize fills every field from bytes that an earlier serialization
	 * produced.
	 */
	protected TableSource(byte data[])
	{
		deserialize(data);
	}
}
