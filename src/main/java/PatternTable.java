/*
 * Call load before keyOf or select, and select before size, seek or currentBeat; clear drops the
 * track and row, so a load must follow before the table is read again. seek needs a position of 0
 * or more: past the row's end it sets hasBeat false and keeps the previous beat.
 */
import java.util.Vector;

/**
 * Static reader over the ScoreTrack that LayoutBuilder.loadMainScreen puts in slot 13 of a part
 * table: one pattern kind (keyOf) and one interval row per chord index. MusicLayout selects the
 * row of an index and walks it note by note; the interval at the sought note is the beat.
 */
public final class PatternTable {
    protected static boolean hasBeat;
    private static ScoreTrack track;
    private static int[] row;
    private static int beat;

    protected static final void load(Vector songData) {
        track = (ScoreTrack) songData.elementAt(13);
    }

    protected static final int keyOf(int index) {
        return track.getStart(index);
    }

    protected static final void select(int index, int note) {
        track.selectPattern(index);
        // row is the track's current array after selectPattern runs, so it holds the pattern just
        // chosen.
        row = track.current;
    }

    protected static final int size() {
        return row.length;
    }

    protected static final void seek(int pos) {
        hasBeat = pos < row.length;
        if (hasBeat) {
            beat = row[pos];
        }
    }

    protected static final int currentBeat() {
        return beat;
    }

    protected static final void clear() {
        track = null;
        row = null;
        hasBeat = false;
    }
}
