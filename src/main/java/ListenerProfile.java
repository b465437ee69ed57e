/**
 * Keeps 128 levels, a shared set of 9 hit counters over fixed index ranges, and the current track,
 * and saves and restores them.
 */
public final class ListenerProfile extends ObjectCodec {

    /**
     * Stored, read and saved only; recordHit tests InstrumentLoader.familiarity instead.
     */
    private int                      familiarity;
    /**
     * getStyle and getStyleWidth read its x and y, so they need a style that dispose has not
     * cleared.
     */
    private PointPair               style;
    /**
     * The active track; replaceCurrent and releaseCurrent change it and its active flag together.
     */
    private Track                    current;
    /**
     * Encoded bytes writeState uses when THREAD_COUNT is 1 or 3; releaseCurrent clears it and
     * commitBuffer sets it.
     */
    public  static byte[]            sharedBuffer;
    /**
     * Newest encoder thread; startWorker and writeState join it before relying on its result.
     */
    public  static TrackEncoder      worker;
    /**
     * Bytes from readState when THREAD_COUNT is 1 or 3, held until commitBuffer publishes them.
     */
    private static byte[]            pendingBuffer;
    /**
     * One level per index 0..127; 3 is the default, clearBucket sets 0 and demote sets 4 on the
     * hit index.
     */
    private        int[]             levels;
    /**
     * Weight for each level value, indexed by level, so every level must stay within 0..8. The
     * default level 3 weighs 301 and level 0 weighs nothing.
     */
    private        int[] levelWeights = { 0, 100, 200, 301, 80, 150, 300, 600, 3000 };
    /**
     * Hit counters per index range from bucketOf, static and so shared by every profile.
     */
    private static int[]             buckets;
    /**
     * -1 until set; only stored and saved here.
     */
    private        int               savedLimit = -1;

    protected ListenerProfile(int familiarity, PointPair style, int count, int savedLimit) {
        this.familiarity = familiarity;
        this.style = style;
        levels = new int[128];
        ArrayUtils.fill(levels, 3);
        // With count 1, ArrayUtils.fillRange gives the 44..48 range level 5, and index 42 gets 5
        // too.
        if (count == 1) {
            ArrayUtils.fillRange(levels, 44, 48, 5);
            levels[42] = 5;
        }
        // The counters are static, so constructing any instance resets them for all instances.
        buckets = new int[9];
        this.savedLimit = savedLimit;
    }

    protected final void setFamiliarity(int familiarity) {
        this.familiarity = familiarity;
    }

    protected final int getFamiliarity() {
        return familiarity;
    }

    protected final void setStyle(PointPair style) {
        this.style = null;
        this.style = style;
    }

    protected final int getStyle() {
        return style.getX();
    }

    protected final int getStyleWidth() {
        return style.getY();
    }

    protected final void replaceCurrent(Track track) {
        // Any previous track is released first, which also drops the shared encoding.
        if (current != null) releaseCurrent();
        track.setActive(true);
        // Modes 1 and 3 encode the track on a background thread
        if (APApp.THREAD_COUNT == 1 || APApp.THREAD_COUNT == 3) startWorker(track);
        current = track;
        // A selection of -1 is set on the primary track when one exists.
        if (TrackLoader.primaryTrack != null)
            TrackLoader.primaryTrack.setSelection(-1);
    }

    private final void releaseCurrent() {
        // A track no longer active is swapped for the result of release; an active one is only
        // switched off and dropped.
        if (!current.isActive()) {
            current = current.release();
        } else {
            current.setActive(false);
            current = null;
        }
        // Drop the shared encoding so the next save does not write bytes from the released track.
        sharedBuffer = null;
    }

    protected final void startWorker(Track track) {
        // Wait for any earlier encoder to finish so only one runs at a time.
        if (worker != null) {
            if (worker.isAlive()) {
                try {
                    worker.join();
                } catch (InterruptedException e) {
                }
            }
            worker = null;
        }
        worker = new TrackEncoder(track);
        worker.start();
    }

    protected final void commitBuffer() {
        // Publishes bytes restored by readState once, then clears them so they are not published
        // again.
        if (pendingBuffer != null) {
            sharedBuffer = pendingBuffer;
            pendingBuffer = null;
        }
    }

    protected final Track getCurrent() {
        return current;
    }

    protected final int getSavedLimit() {
        return savedLimit;
    }

    protected final void setSavedLimit(int savedLimit) {
        this.savedLimit = savedLimit;
    }

    protected final Track peekNext() {
        // Needs TrackLoader.primaryTrack to be set.
        return TrackLoader.primaryTrack.resolveTrack(current);
    }

    /**
     * Picks an index in start..stop inclusive, weighted by level. With 10 entries at level 3 or
     * above, the scale is 300/10 = 30, so level 1 scores 9 and level 2 scores 18.
     */
    protected final int scoreRange(int start, int stop) {
        int   strongCount  = 0;
        int   normalCount  = 0;
        int   weakCount    = 0;
        int   openCount    = 0;
        // One score per index; stop must not be below start, and both must index levels.
        int[] scores       = new int[stop - start + 1];
        for (int i = start; i <= stop; i++) {
            scores[i - start] = levelWeights[levels[i]];
            if (levels[i] == 3)
                strongCount++;
            if (levels[i] > 3)
                weakCount++;
            if (levels[i] == 1)
                normalCount++;
            if (levels[i] == 2)
                openCount++;
        }
        int lowCount = normalCount + openCount;
        // Rescale the low levels against the number of high ones
        if (lowCount > 0 && strongCount + weakCount > 0) {
            float scale = scaleFactor(strongCount + weakCount);
            for (int i = start; i <= stop; i++) {
                if (levels[i] > 0 && levels[i] < 3)
                    scores[i - start] = (int) (scale * 0.3 * levels[i]);
            }
        }
        // Rescale the levels above 3 when only a few others are set
        if (weakCount > 0 && strongCount + lowCount > 0 && strongCount + lowCount < 6) {
            // dims counts which of levels 3, 1 and 2 occur. Example: two at 3 and one at 1 give
            // scale 100 * 2 = 200, so a level-8 weight of 3000 scores 200 * 3000 / 301 * 6 =
            // 11960.
            int dims = 0;
            if (strongCount != 0)
                dims++;
            if (normalCount != 0)
                dims++;
            if (openCount != 0)
                dims++;
            float scale = scaleFactor(strongCount + lowCount) * (float) dims;
            for (int i = start; i <= stop; i++) {
                if (levels[i] > 3)
                    scores[i - start] = (int) (scale * ((float) scores[i - start] / 301.0F) * 6.0F);
            }
        }
        int selected = RandomUtil.pickIndex(scores, 0);
        // When the weighted pick yields -1, fall back to a random index.
        if (selected == -1)
            selected = RandomUtil.nextBoundedInt(scores.length - 1);
        // The pick is relative to start, so adding start gives an absolute index.
        return start + selected;
    }

    private final float scaleFactor(int count) {
        // Always called with a positive count because of the guards above. For example, a count of
        // 4 gives 75.
        return 1.0F / count * 300.0F;
    }

    protected final int levelAt(int i) {
        return levels[i];
    }

    protected final void setLevel(int i, int level) {
        levels[i] = level;
    }

    protected final void fillRange(IntRange range, int level) {
        // The high bound is inclusive.
        for (int i = range.getLow(); i < range.getHigh() + 1; i++)
            levels[i] = level;
    }

    protected final void recordHit(int i) {
        // The check runs before the increment. A bucket cleared at 3 keeps its count, so its next
        // hit can demote it once the familiarity is above 53.
        int slot = bucketOf(i);
        if (buckets[slot] > 2) {
            if (InstrumentLoader.familiarity > 53)
                demote(slot, i);
        }
        // Only hits on level-0 indices count. Example: three such hits in 12..29 raise counter 1
        // to 3 and clear that range to 0; a later hit there with familiarity above 53 demotes it.
        if (levelAt(i) == 0)
            buckets[slot]++;
        if (buckets[slot] == 3)
            clearBucket(slot);
    }

    private final int bucketOf(int i) {
        // These bounds must match rangeFor, or hits count against the wrong range.
        if (i < 12)
            return 0;
        if (i < 30)
            return 1;
        if (i < 40)
            return 2;
        if (i < 49)
            return 3;
        if (i < 60)
            return 4;
        if (i < 80)
            return 5;
        if (i < 90)
            return 6;
        if (i < 100)
            return 7;
        return 8;
    }

    private final IntRange rangeFor(int i) {
        // Inclusive bounds with the same split as bucketOf; slot 3 is 40..48, matching bucketOf's
        // i < 49.
        if (i == 0)
            return new IntRange(0, 11);
        if (i == 1)
            return new IntRange(12, 29);
        if (i == 2)
            return new IntRange(30, 39);
        if (i == 3)
            return new IntRange(40, 48);
        if (i == 4)
            return new IntRange(49, 59);
        if (i == 5)
            return new IntRange(60, 79);
        if (i == 6)
            return new IntRange(80, 89);
        if (i == 7) {
            return new IntRange(90, 99);
        }
        // Any slot from 8 up maps to 100..127.
        return new IntRange(100, 127);
    }

    private final void clearBucket(int i) {
        // Sets every index of the range to level 0.
        fillRange(rangeFor(i), 0);
    }

    private final void demote(int slot, int preferred) {
        IntRange range = rangeFor(slot);
        // The range returns to level 3 and only the hit index gets 4.
        fillRange(range, 3);
        setLevel(preferred, 4);
        // The counter restarts, so three more level-0 hits are needed to clear again.
        buckets[slot] = 0;
    }

    /**
     * Always returns null, so a caller can drop its reference by assigning the result.
     */
    protected final ListenerProfile dispose() {
        style = null;
        levels = null;
        // Releasing the track also clears sharedBuffer; with levels and style already null, the
        // profile cannot be used afterwards.
        if (current != null)
            releaseCurrent();
        return null;
    }

    protected static byte[] encodeTrack(Track track) {
        // Serializes a duplicate, which is reset and released once its bytes are taken.
        Track dup = track.duplicate();
        byte[] buf = serialize("", dup);
        dup.setCount(-1);
        dup.release();
        return buf;
    }

    protected final void writeState() {
        // This write order must match readState exactly.
        writeInt(familiarity);
        // levels and buckets are written whole, so the buckets saved are the shared static
        // counters.
        writeIntArray(levels);
        writeIntArray(buckets);
        // style goes out as its own serialized bytes and comes back through the PointPair byte
        // constructor.
        writeBytes(serialize("", style));
        // A track is saved when present and exitState is 0, or THREAD_COUNT is 0, or with
        // THREAD_COUNT 1 unless exitState is 2 with no buffer yet, or for other counts below 4
        // only when exitState is 1.
        if (current != null
                && (APApp.exitState == 0 || APApp.THREAD_COUNT == 0
                        || (APApp.THREAD_COUNT == 1
                                ? APApp.exitState != 2 || sharedBuffer != null
                                : APApp.THREAD_COUNT < 4 && APApp.exitState == 1))) {
            // The flag tells readState whether track bytes follow.
            writeBoolean(true);
            byte[] bytes;
            // In modes 1 and 3 the encoder fills the shared buffer, so it is read again after the
            // join.
            if (APApp.THREAD_COUNT == 1 || APApp.THREAD_COUNT == 3) {
                bytes = sharedBuffer;
                if (bytes == null && worker != null) {
                    // Wait for the encoder thread to fill the shared buffer
                    if (worker.isAlive()) {
                        try {
                            worker.join();
                        } catch (InterruptedException e) {
                        }
                    }
                }
                // Read again after the join; if the encoder left nothing, bytes stays null.
                if (bytes == null)
                    bytes = sharedBuffer;
            } else
                bytes = encodeTrack(current);
            writeBytes(bytes);
        } else
            writeBoolean(false);
        // savedLimit is written last in every case.
        writeInt(savedLimit);
    }

    protected final void readState() {
        familiarity = readInt();
        levels = readIntArray();
        // Restoring replaces the static counters for every profile.
        buckets = readIntArray();
        style = new PointPair(readBytes());
        if (readBoolean()) {
            byte[] data = readBytes();
            if (APApp.THREAD_COUNT == 1 || APApp.THREAD_COUNT == 3)
                pendingBuffer = data;
            // The track is rebuilt from the same bytes; when the flag is false, current keeps its
            // value.
            current = new Track(data);
            current.prepare();
        }
        savedLimit = readInt();
    }

    protected ListenerProfile(byte[] data) {
        // levelWeights and savedLimit get their initializers before deserialize runs; levelWeights
        // is never saved, so it always starts from those values.
        deserialize(data);
    }

}
