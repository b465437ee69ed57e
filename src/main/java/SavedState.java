public final class SavedState extends ObjectCodec
{
    private int mode;
    private int height;
    private ListenerProfile border;
    
    protected SavedState(final int mode, final int height, final ListenerProfile border) {
        this.mode = mode;
        this.height = height;
        this.border = border;
    }
    
    protected final int getWidth() {
        return this.mode;
    }
    
    protected final int getHeight() {
        return this.height;
    }
    
    protected final ListenerProfile getBorder() {
        return this.border;
    }
    
    /**
     * Drops the border and returns null rather than this, so the call cannot be chained.
     */
    protected final SavedState clearBorder() {
        this.border = null;
        return null;
    }
    
    @Override
    protected final void writeState() {
        // readState reads mode, height and border in this same order, so the two must change
        // together.
        this.writeInt(this.mode);
        this.writeInt(this.height);
        this.writeBytes(serialize("", this.border));
    }
    
    @Override
    protected final void readState() {
        this.mode = this.readInt();
        this.height = this.readInt();
        this.border = new ListenerProfile(this.readBytes());
    }
    
    protected SavedState(final byte[] array) {
        this.deserialize(array);
    }
}
