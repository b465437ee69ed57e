/*
 * A melody sequence whose value table is gathered from SongFormTables.melodyPatterns. Beyond the
 * base sequence it keeps only a stride, set by loadFrom, and it writes and loads no extra entries.
 * snapshot builds a new track from a copied table and copied offsets.
 */
import java.util.Vector;

public final class MelodyTrack extends AbstractSequence
{
    protected MelodyTrack (final Vector header, final Vector data) {
        // Indices come from element 22 of data, gathered from melodyPatterns. The value -1 goes
        // to the base constructor.
        super(header, data, 22, SongFormTables.melodyPatterns, -1);
    }

    /**
     * Assigns the fields directly instead of building a table and picking values. snapshot uses
     * this to carry over existing state.
     */
    protected MelodyTrack (final IntTable sequenceData, final int[] patternOffsets, final int count, final int stride, final int kind) {
        this.sequenceData = sequenceData;
        this.patternOffsets = patternOffsets;
        this.count = count;
        this.stride = stride;
        this.kind = kind;
    }

    @Override
    protected final void loadFrom (Vector header, Vector data) {
        // stride is 24 times the int at index 12. For example, 4 gives 96.
        stride = 24 * ArrayUtils.getIntAt(header, 12); 
    }
    
    @Override
    protected final void loadFromStream (TableBlock block, Vector header) {
        
    }

    @Override
    protected final Object snapshot () {
        // The kind field is passed through as stored. It is not the 112 returned by kind().
        return new MelodyTrack((IntTable)sequenceData.copy(), ArrayUtils.copyInts(this.patternOffsets), count, stride, kind);
    }

    @Override
    protected final int kind () {
        return 112;
    }

    @Override
    protected final void writeEntries () {}

    @Override
    protected final void loadEntries () {}

    protected MelodyTrack (final byte[] data) {
        this.deserialize(data);
    }
}
