import java.util.Vector;

public final class StateBox extends ChordSequence
{
    private SerializableRecord state;
    
    protected StateBox(final int typeValue, final Vector configVector, final Vector source) {
        super(typeValue, configVector, SongFormTables.stateTable, 1);
        final boolean abortFlag = ObjectCodec.abortFlag;
        // DrumPatternSlots sources get record codes 18 and 19, and all others get 53 and 54.
        int mapSlot = (configVector instanceof DrumPatternSlots) ? 1 : 0;
        if (!abortFlag) {
            mapSlot = ((mapSlot != 0) ? 18 : 53);
        }
        int poolSlot = (configVector instanceof DrumPatternSlots) ? 1 : 0;
        if (!abortFlag) {
            poolSlot = ((poolSlot != 0) ? 19 : 54);
        }
        this.state = new SerializableRecord(typeValue, configVector, mapSlot, poolSlot);
    }
    
    protected StateBox(final SerializableRecord state, final PatternBank chordData, final IntTable table, final int scale) {
        this.state = state;
        this.chordData = chordData;
        this.noteData = table;
        this.scale = scale;
    }
    
    protected final int getDuration() {
        final boolean abortFlag = ObjectCodec.abortFlag;
        // The record's next value is used only when the record has data and its flag at the chord
        // data's mode is set, so flags must be longer than that mode. Otherwise the table picks
        // the value.
        int value = this.state.hasData ? 1 : 0;
        if (!abortFlag) {
            if (value != 0 && this.state.flags[this.chordData.getMode()]) {
                value = this.state.pickValue();
            }
            else {
                value = this.noteData.pickValue();
            }
            // -1 means no value and falls back to the player's default duration.
            if (value == -1) {
                return SongPlayer.noteLength;
            }
            // For example, start 100, value 3 and scale 4 give 112.
            return this.getBaseDuration() + value * this.scale;
        }
        return value + -1;
    }
    
    @Override
    protected final AbstractCursor release() {
        super.release();
        // Releases the record in place and returns null either way.
        if (!ObjectCodec.abortFlag && this.state == null) {
            return null;
        }
        this.state = this.state.release();
        return null;
    }
    
    protected final Object snapshot() {
        return new StateBox((SerializableRecord)this.state.copyState(), (PatternBank)this.chordData.copy(), (IntTable)this.noteData.copy(), this.scale);
    }
    
    @Override
    protected final int kind() {
        return 109;
    }
    
    @Override
    protected final void onWrite() {
        this.writeBytes(serialize("", this.state));
    }
    
    @Override
    protected final void onRead() {
        // Mirrors onWrite, since the record is the only field stored here.
        this.state = new SerializableRecord(this.readBytes());
    }
    
    protected StateBox(final byte[] data) {
        this.deserialize(data);
    }
}
