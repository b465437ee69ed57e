/*
 * Track holds one song's form in a TrackForm, the scalar settings the composer reads, and an
 * optional link to another track that picks are varied against. The payload is created by the
 * constructor or rebuilt in readState. writeState writes the ints and flags, then the TrackForm's
 * own bytes, then the layout rows as a separate vector, because TrackForm's bytes leave them out.
 * duplicate depends on that round trip. After release, every getter that goes through payload
 * throws a NullPointerException.
 */
import java.util.Vector;

/**
 * A composed song: the style key it was built for, its form (the sequencer, the part elements,
 * the paired lists and the layout rows, kept in a TrackForm) and the values the composer
 * steers it by. The limit is written first, so byte 5 of the serialized track is its low byte.
 */
public final class Track extends ObjectCodec {
    private int limit;
    private TrackForm payload;
    private int key;
    private int level;
    private int secondValue;
    private int offset;
    private boolean enabled;
    private boolean locked;
    // Number of times the track was taken up again; -1 when it is not playable.
    private int count;
    // Set while both the store and a selection slot hold the track.
    private boolean active;
    /**
     * -1 means unlinked. resolveTrack sets this to the linked track's key, and setSelection(-1)
     * clears the link along with it.
     */
    private int linkIndex = -1;
    /**
     * Not written by writeState, so a duplicate or a track read from bytes starts unlinked.
     */
    private Track linked;

    /**
     * The layout rows go to the form through a separate call, because TrackForm's constructor
     * takes only the sequencer, the lists and the elements. All vectors are kept by reference.
     */
    protected Track(int limit, SongForm sequencer, int key, Vector elements, PairedLists lists, Vector items, int level, int secondValue, int offset, boolean enabled, boolean locked, int count) {
        this.limit = limit;
        payload = new TrackForm(sequencer, lists, elements);
        payload.setLayoutRows(items);
        this.key = key;
        this.level = level;
        this.secondValue = secondValue;
        this.offset = offset;
        this.enabled = enabled;
        this.locked = locked;
        this.count = count;
    }

    protected Track(byte[] data) {
        deserialize(data);
    }

    protected final int getLimit() {
        return limit;
    }

    protected final void setLimit(int limit) {
        this.limit = limit;
    }

    protected final int getKey() {
        return key;
    }

    protected final SongForm getSequencer() {
        return payload.getSequencer();
    }

    protected final Vector getElements() {
        return payload.getElements();
    }

    protected final Vector getItems() {
        return payload.getLayoutRows();
    }

    protected final int getLevel() {
        return level;
    }

    protected final int getSecondValue() {
        return secondValue;
    }

    protected final int getOffset() {
        return offset;
    }

    protected final boolean isPlayable() {
        return enabled;
    }

    protected final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    protected final void setLocked(boolean locked) {
        this.locked = locked;
    }

    protected final int getCount() {
        return count;
    }

    protected final void setCount(int count) {
        this.count = count;
    }

    /**
     * Counts one more use of the track.
     */
    protected final void prepare() {
        count++;
    }

    /**
     * The part lists (ListBuilder items and wrappers) the track was built with.
     */
    protected final PairedLists getLists() {
        return payload.getLists();
    }

    protected final boolean isActive() {
        return active;
    }

    protected final void setActive(boolean active) {
        this.active = active;
    }

    protected final int getLinkIndex() {
        return linkIndex;
    }

    /**
     * Any index other than -1 leaves linked as it was; only -1 also drops the linked track.
     */
    protected final void setSelection(int linkIndex) {
        this.linkIndex = linkIndex;
        if (linkIndex == -1)
            linked = null;
    }

    protected final Track getLinked() {
        return linked;
    }

    /**
     * Links this track to other (the stored track), so a pick made from this track varies other.
     * Returns this track.
     */
    protected final Track resolveTrack(Track other) {
        linked = other;
        // Passing null both unlinks the track and sets the index to -1. Otherwise the index
        // becomes other's key, for example 64 for a track built for key 64.
        linkIndex = other != null ? other.getKey() : -1;
        return this;
    }

    /**
     * A deep copy made through the track's own bytes; it is neither active nor linked.
     */
    protected final Track duplicate() {
        // Because the field initializer runs before deserialize, the copy's linkIndex is -1. Its
        // payload is a new TrackForm rebuilt from bytes, and its layout rows come from the vector
        // read after those bytes.
        return new Track(serialize("", this));
    }

    /**
     * Drops the form and the links; the form itself is not cleared, because a track built from
     * this one (TrackLoader.startTrack) shares its sequencer and elements. It always returns null.
     */
    protected final Track release() {
        payload = null;
        linked = null;
        return null;
    }

    /**
     * readState reads these values back in exactly this order, so changing either side alone
     * misreads every later field. The layout rows come last because TrackForm.writeState omits
     * them.
     */
    protected final void writeState() {
        writeInt(limit);
        writeInt(key);
        writeInt(level);
        writeInt(secondValue);
        writeInt(offset);
        writeBoolean(enabled);
        writeBoolean(locked);
        writeInt(count);
        writeBytes(serialize("", payload));
        writeVector(payload.getLayoutRows());
    }

    protected final void readState() {
        limit = readInt();
        key = readInt();
        level = readInt();
        secondValue = readInt();
        offset = readInt();
        enabled = readBoolean();
        locked = readBoolean();
        count = readInt();
        // The form is rebuilt from its nested bytes. It then receives the layout rows read next,
        // since those bytes carry none.
        payload = new TrackForm(readBytes());
        payload.setLayoutRows(readVector());
    }
}
