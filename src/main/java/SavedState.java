/**
 * Holds a mode, a secondary mode and a ListenerProfile and moves them through ObjectCodec.
 * writeState stores the two ints and then the profile serialized into one byte block, and
 * readState decodes that block into a new ListenerProfile. The byte constructor restores all three
 * fields this way, while the field constructor keeps the given profile object.
 */
public final class SavedState extends ObjectCodec
{
    private int mode;
    private int secondaryMode;
    private ListenerProfile profile;
    
    protected SavedState(final int mode, final int secondaryMode, final ListenerProfile profile) {
        this.mode = mode;
        this.secondaryMode = secondaryMode;
        this.profile = profile;
    }
    
    protected final int getMode() {
        return this.mode;
    }
    
    protected final int getSecondaryMode() {
        return this.secondaryMode;
    }
    
    protected final ListenerProfile getProfile() {
        return this.profile;
    }
    
    /**
     * Drops the profile and returns null rather than this, so the call cannot be chained.
     */
    protected final SavedState clearProfile() {
        this.profile = null;
        return null;
    }
    
    @Override
    protected final void writeState() {
        // readState reads mode, secondaryMode and profile in this same order, so the two must change
        // together.
        this.writeInt(this.mode);
        this.writeInt(this.secondaryMode);
        this.writeBytes(serialize("", this.profile));
    }
    
    @Override
    protected final void readState() {
        this.mode = this.readInt();
        this.secondaryMode = this.readInt();
        // Any profile held before reading is replaced, not updated.
        this.profile = new ListenerProfile(this.readBytes());
    }
    
    protected SavedState(final byte[] array) {
        this.deserialize(array);
    }
}
