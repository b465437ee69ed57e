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
    protected PatternState(int cursor, int offset, int start, int span, int size, TrackData firstData, TrackData secondData, int[][] rows, int low, int high, int step)
    {
        this.cursor = cursor;
        this.offset = offset;
        this.start = start;
        this.span = span;
        this.size = size;
        this.firstData = firstData;
        this.secondData = secondData;
        this.rows = rows;
        this.low = low;
        this.high = high;
        this.step = step;
    }

    protected final int computeSpan()
    {
        return this.span;
    }

    /**
     * Changing the offset always rewinds cursor to 0.
     */
    protected final void setOffsets(int offset)
    {
        this.cursor = 0;
        this.offset = offset;
    }

    protected final void parseVectors(Vector vector)
    {
    }

    protected final Object snapshot()
    {
        // Passes the results of copy() and deepCopyRows instead of this instance's own track data
        // and rows.
        return new PatternState(this.cursor, this.offset, this.start, this.span, this.size, (TrackData)this.firstData.copy(), (TrackData)this.secondData.copy(), ArrayUtils.deepCopyRows(this.rows), this.low, this.high, this.step);
    }

    protected final int kind()
    {
        // Fixed kind code for this record type.
        return 117;
    }

    protected final void writeExtra2()
    {
    }

    protected final void readExtra2()
    {
    }

    protected PatternState(byte[] bytes) {
        decode(bytes);
    }
}
