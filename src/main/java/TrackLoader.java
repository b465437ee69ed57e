/*
 * Builds a track into shared static state and later reshapes its elements. startTrack either
 * generates a new track through a chain of builder passes when no track is given, or reuses a
 * given track's sequencer and elements. It yields a frame between steps and skips each guarded
 * step once InstrumentLoader.stopRequested is set. It then wraps the result in a new activeTrack
 * and runs the sequencer. addTrack adds ticks to sessionScore and score, and setLevel clears score
 * on a level change. selectTrack finds a track with elements through a fallback chain and randomly
 * shifts the tempo, key and scale fields of its elements.
 */
import java.util.Vector;

public final class TrackLoader {
  /**
   * Holds the generated items, or the given track's elements on the reuse path; its size is
   * checked against APApp.STEP_LIMIT.
   */
  protected static Vector pendingItems;
  protected static Vector trackList;
  protected static int[] slotCounts;
  protected static int currentLevel;
  protected static int lastLevel;
  protected static int score;
  /**
   * Set to zero before each runTrack call in startTrack, while score is cleared only by setLevel.
   */
  protected static int sessionScore;
  protected static int stage;
  protected static SongForm sequencer;
  protected static Track fallbackTrack;
  protected static Track primaryTrack;
  protected static Track activeTrack;
  /**
   * When set, the next startTrack puts the new activeTrack into PieceQueue.profile in place of its
   * current entry, then clears the flag.
   */
  protected static boolean ready;

  /**
   * Both vectors are replaced here, so items from an earlier track are dropped before any builder
   * runs.
   */
  private static final void initialize(int trackId, Track track) {
    TrackLoader.stage = 0;
    VariationBuilder.prepare();
    TrackLoader.pendingItems = new Vector();
    TrackLoader.trackList = new Vector();
    TrackBuilder.init(trackId);
    Vector items = null;
    // Items are passed only when familiarity is off, versionCode is above 116 and the track has items;
    // otherwise the layout gets null.
    if (track != null && !InstrumentLoader.dirty && InstrumentLoader.familiarity > 116)
    {
      if (track.getItems().size() > 0)
        items = track.getItems();
    }
    DrumLayout.buildLayout(trackId, items);
    // Sized from ListBuilder.itemCount after the TrackBuilder.init and layout calls.
    TrackLoader.slotCounts = new int[ListBuilder.itemCount];
  }

  /**
   * If a stop is already requested on entry, initialize is skipped and the vectors and slotCounts
   * keep their earlier contents.
   */
  protected static final void startTrack(int trackId, Track track, boolean enabled) {
    if (!(InstrumentLoader.stopRequested))
      initialize(trackId, track);
    int level = -1;
    int secondValue = -1;
    int offset = -1;
    int count = -1;
    // count stays -1 unless the track is playable.
    if (track != null && track.isPlayable())
      count = track.getCount();
    if (track == null)
    {
      InstrumentLoader.yieldFrame();
      NodeList tableData = null;
      if (!(InstrumentLoader.stopRequested))
        tableData = TableBuilder.buildTables(trackId);
      InstrumentLoader.yieldFrame();
      if (!(InstrumentLoader.stopRequested))
        TrackLoader.sequencer = new SongForm(tableData, 3, SongFormTables.slot3Values);
      InstrumentLoader.yieldFrame();
      if (!(InstrumentLoader.stopRequested))
        PartSlotBuilder.buildDrumPattern(trackId);
      InstrumentLoader.yieldFrame();
      if (!(InstrumentLoader.stopRequested))
      {
        // Once pendingItems holds more than STEP_LIMIT entries, the sequencer is cut after index
        // STEP_LIMIT - 1.
        if (TrackLoader.pendingItems.size() > APApp.STEP_LIMIT)
          TrackLoader.sequencer.truncateAfter(APApp.STEP_LIMIT - 1);
      }
      InstrumentLoader.yieldFrame();
      if (!(InstrumentLoader.stopRequested))
        PartSlotBuilder.buildPartSlots(trackId);
      InstrumentLoader.yieldFrame();
      if (!(InstrumentLoader.stopRequested))
        VariationBuilder.initArrays();
      InstrumentLoader.yieldFrame();
      if (!(InstrumentLoader.stopRequested))
      {
        TrackLoader.sessionScore = 0;
        TrackLoader.sequencer.runTrack(0);
      }
      InstrumentLoader.yieldFrame();
      if (!(InstrumentLoader.stopRequested))
        LayoutPass.loadLayouts();
      InstrumentLoader.yieldFrame();
      // The refresh runs even after a stop request, so the display is updated whichever steps were
      // skipped.
      InstrumentLoader.app.refresh();
    }
    else
    {
      InstrumentLoader.yieldFrame();
      if (!(InstrumentLoader.stopRequested))
        TrackLoader.sequencer = track.getSequencer();
      if (!(InstrumentLoader.stopRequested))
        TrackLoader.pendingItems = track.getElements();
      if (!(InstrumentLoader.stopRequested))
        level = track.getLevel();
      if (!(InstrumentLoader.stopRequested))
        secondValue = track.getSecondValue();
      if (!(InstrumentLoader.stopRequested))
        offset = track.getOffset();
      InstrumentLoader.yieldFrame();
      if (!(InstrumentLoader.stopRequested))
        TrackLoader.sequencer.runTrack(0);
      InstrumentLoader.yieldFrame();
    }
    InstrumentLoader.yieldFrame();
    System.gc();
    InstrumentLoader.yieldFrame();
    if (!(InstrumentLoader.stopRequested))
      LayoutPass.buildEvents();
    // The old list is handed to nullifyVector, and a new one is made only without a stop, so after
    // a stop trackList holds whatever nullifyVector returned.
    TrackLoader.trackList = ArrayUtils.nullifyVector(TrackLoader.trackList);
    if (!(InstrumentLoader.stopRequested))
      TrackLoader.trackList = new Vector();
    InstrumentLoader.yieldFrame();
    if (!(InstrumentLoader.stopRequested))
    {
      // The previous activeTrack goes through PieceQueue.finish before it is replaced.
      TrackLoader.activeTrack = PieceQueue.finish(TrackLoader.activeTrack);
      // The first argument is 127 when InstrumentLoader.dirty is set and 63 otherwise; on the
      // generation path level, secondValue and offset stay -1.
      TrackLoader.activeTrack = new Track((InstrumentLoader.dirty ? 127 : 63), TrackLoader.sequencer, trackId, TrackLoader.pendingItems, new PairedLists(), DrumLayout.collectRows(), level, secondValue, offset, enabled, false, count);
    }
    InstrumentLoader.yieldFrame();
    if (TrackLoader.ready)
    {
      PieceQueue.profile.replaceCurrent(TrackLoader.activeTrack);
      TrackLoader.ready = false;
    }
    if (!(InstrumentLoader.stopRequested))
    {
      TrackLoader.sessionScore = 0;
      TrackLoader.sequencer.runTrack(1);
    }
    InstrumentLoader.yieldFrame();
  }

  /**
   * Field 1 of the item is set to its index in trackList, so the stored index matches the item's
   * position while items are only appended.
   */
  protected static final void addTrack(Vector item) {
    ArrayUtils.setIntAt(item, 1,  TrackLoader.trackList.size());
    TrackLoader.trackList.addElement(item);
    int ticks =  computeTicks( ArrayUtils.getIntAt(item, 8),  ArrayUtils.getIntAt(item, 10),  ArrayUtils.getIntAt(item, 11));
    TrackLoader.sessionScore += ticks;
    TrackLoader.score += ticks;
  }

  /**
   * For example, rate 120, count 4 and length 2 give (int)(2 * 4 * 0.5) = 4; a rate of 0 makes the
   * float infinite, and the cast yields Integer.MAX_VALUE.
   */
  protected static final int computeTicks(float rate, int count, int length) {
    return (int)(length * count * (60.0F / rate));
  }

  /**
   * Since lastLevel starts at 0, a first call with level 0 leaves score unchanged.
   */
  protected static final void setLevel(int level) {
    TrackLoader.currentLevel = level;
    if (TrackLoader.currentLevel != TrackLoader.lastLevel)
      TrackLoader.score = 0;
    TrackLoader.lastLevel = level;
  }

  /**
   * Each shift is drawn once and applied to every element, so all elements move together; a
   * repeated code redraws the shift and applies it again per occurrence.
   */
  protected static final Track selectTrack(int[] fields, Track track) {
    int tempoShift = 0;
    int keyShift = 0;
    int scaleShift = 0;
    for (int i = 0; i < fields.length; i++){
      if (fields[i] == 8)
        tempoShift = randomOffset(RandomUtil.nextBoundedInt(15));
      if (fields[i] == 19)
        keyShift = RandomUtil.nextBoundedInt(10);
      if (fields[i] == 20)
        scaleShift = RandomUtil.nextBoundedInt(5);
    }
    Track resolved = null;
    if (!(InstrumentLoader.stopRequested))
      resolved = resolveTrack(track);
    // With no track resolved (a stop is requested, or no candidate has elements) nothing is shifted.
    Vector elements = resolved != null ? resolved.getElements() : new Vector();
    int count = elements.size();
    for (int index = 0; (index < count) && !(InstrumentLoader.stopRequested); index++){
      Vector element = (Vector)elements.elementAt(index);
      for (int field = 0; (field < fields.length) && !(InstrumentLoader.stopRequested); field++){
        if (fields[field] == 8)
          ArrayUtils.setIntAt(element, 8, clampToRange(ArrayUtils.getIntAt(element, 8), tempoShift, SongFormTables.tempoRange));
        if (fields[field] == 19)
          ArrayUtils.setIntAt(element, 19, (ArrayUtils.getIntAt(element, 19) + keyShift + 1) % 12);
        if (fields[field] == 20)
          ArrayUtils.setIntAt(element, 20, (ArrayUtils.getIntAt(element, 20) + scaleShift + 1) % 7);
      }
    }
    // If no candidate resolved, the caller gets back the track it passed in, unchanged.
    return resolved != null ? resolved : track;
  }

  // Follows a linked track if present, otherwise falls back to the primary, active and fallback tracks in turn.
  private static final Track resolveTrack(Track track)
  {
    // Four candidates are tried in turn: the given track, then the primary, active and fallback
    // tracks, each after following its link once. After the fourth fails, track becomes null, so
    // null is returned.
    for (int i = 0; i < 4; i++)
    {
      if (track != null && track.getLinkIndex() != -1)
        track = track.getLinked();
      if (hasElements(track))
        return track;
      track = null;
      if (i == 0)
        track = TrackLoader.primaryTrack;
      else if (i == 1)
        track = TrackLoader.activeTrack;
      else if (i == 2)
        track = TrackLoader.fallbackTrack;
    }
    return track;
  }

  /**
   * Only the first element is checked for null; later null entries still count as having elements.
   */
  private static final boolean hasElements(Track track)	{
    if (track == null)
        return false;
	if (track.getElements() == null)
			return false;
	if (track.getElements().isEmpty() || track.getElements().elementAt(0) == null)
		return false;
	return true;
  }


  /**
   * Subtracting spread centres the draw on zero; for spread 15 the bound is 30, less 15. A roll of
   * 99 replaces it with a wider draw around zero.
   */
  private static final int randomOffset(int spread) {
    int offset = RandomUtil.nextBoundedInt(spread * 2) - spread;
    int roll = RandomUtil.nextBoundedInt(99);
    if (roll == 99)
    offset = RandomUtil.nextBoundedInt(200) - 100;
    return offset;
  }

  private static final int clampToRange(int value, int percent, IntRange range)
  {
	// The value is scaled by a percentage, truncated toward zero, then clamped; for example, 120
	// with percent -10 gives 108 before clamping to the range.
	int scaled = (int)(value * ((100.0D + percent) / 100.0D));
  if (scaled < range.getLow())
        return range.getLow();
      if (scaled > range.getHigh())
        scaled = range.getHigh();
      return scaled;
  }
}
