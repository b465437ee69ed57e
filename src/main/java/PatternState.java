/*
 * Holds a song track's state: an offset range, three block sizes, two pattern banks, a row table,
 * a count, a stride and a kind. It can be built from header and data vectors, from a TableBlock,
 * from serialized bytes or directly from field values. snapshot uses the field-value constructor
 * to return a new instance whose banks come from copy() and whose rows come from
 * ArrayUtils.deepCopyRows. The vector-parsing and block-extra hooks add nothing here.
 */
import java.util.Vector;

public final class PatternState extends SongTrackBase
{
    protected PatternState(Vector header, Vector data, int count, int flags)
    {
        super(header, data, count, flags);
    }

    protected PatternState(TableBlock source, Vector data)
    {
        super(source, data);
    }

    protected PatternState(int minOffset, int maxOffset, int blockWidth, int blockHeight, int blockDepth, PatternBank table, PatternBank source, int[][] rows, int count, int stride, int kind)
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

    protected final int computeSpan()
    {
        // The span is the block height alone, whatever the width and depth.
        return this.blockHeight;
    }

    protected final void setOffsets(int offset)
    {
        // The range always restarts at 0 and ends at the given offset.
        this.minOffset = 0;
        this.maxOffset = offset;
    }

    protected final void parseVectors(Vector vector)
    {
    }

    protected final Object snapshot()
    {
        return new PatternState(this.minOffset, this.maxOffset, this.blockWidth, this.blockHeight, this.blockDepth, (PatternBank)this.table.copy(), (PatternBank)this.source.copy(), ArrayUtils.deepCopyRows(this.rows), this.count, this.stride, this.kind);
    }

    protected final int kind()
    {
        return 117;
    }

    protected final void writeBlockExtra()
    {
    }

    protected final void readBlockExtra()
    {
    }

    protected PatternState(byte[] bytes) {
        // All fields come from the inherited deserialize reading these bytes.
        deserialize(bytes);
    }
}
