import java.util.Vector;

public final class PatternState extends SongTrackBase
{
    protected PatternState(Vector songTable, Vector songData, int start, int length)
    {
        super(songTable, songData, start, length);
    }

    protected PatternState(TableBlock block, Vector vector)
    {
        super(block, vector);
    }

    /**
     * Sets every field directly; snapshot uses it to build a copy.
     */
    protected PatternState(int cursor, int offset, int start, int span, int size, PatternBank firstData, PatternBank secondData, int[][] rows, int low, int high, int step)
    {
        this.minOffset = cursor;
        this.maxOffset = offset;
        this.blockWidth = start;
        this.blockHeight = span;
        this.blockDepth = size;
        this.table = firstData;
        this.source = secondData;
        this.rows = rows;
        this.count = low;
        this.stride = high;
        this.kind = step;
    }

    protected final int computeSpan()
    {
        return this.blockHeight;
    }

    /**
     * Changing the offset always rewinds cursor to 0.
     */
    protected final void setOffsets(int offset)
    {
        this.minOffset = 0;
        this.maxOffset = offset;
    }

    protected final void parseVectors(Vector vector)
    {
    }

    protected final Object snapshot()
    {
        // Passes the results of copy() and deepCopyRows instead of this instance's own track data
        // and rows.
        return new PatternState(this.minOffset, this.maxOffset, this.blockWidth, this.blockHeight, this.blockDepth, (PatternBank)this.table.copy(), (PatternBank)this.source.copy(), ArrayUtils.deepCopyRows(this.rows), this.count, this.stride, this.kind);
    }

    protected final int kind()
    {
        // Fixed kind code for this record type.
        return 117;
    }

    protected final void writeBlockExtra()
    {
    }

    protected final void readBlockExtra()
    {
    }

    protected PatternState(byte[] bytes) {
        deserialize(bytes);
    }
}
