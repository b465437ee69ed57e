/*
 * Holds the static state of a pitched part that follows a row reader through time. init reads
 * thresholds and settings from the track vector, reads the reader's header and loads step 0.
 * updateState then moves the reader to a tick and loads its row, chord degree and transposition.
 * computeValues turns the loaded row into a transposed note array fitted between lowestPitch and
 * highestPitch, recording its extremes in minValue and maxValue for currentValue to read. All
 * fields are static, so callers share one reader and one current row, and init has to run first
 * because it sets row and segmentTicks.
 */
import java.util.Vector;

public final class NoteSequencer extends PitchedPartState {
  /**
   * Highest and lowest note of the array last built by computeValues; offsetAll moves both along
   * with the notes so they keep describing it.
   */
  protected static int maxValue;
  
  protected static int minValue;
  
  /**
   * Bounds that currentValue compares the extremes against to choose which one to return.
   */
  protected static int lowThreshold;
  
  protected static int highThreshold;
  
  /**
   * Untransposed row loaded by updateState; computeValues works on a copy, so transposition and
   * range shifts never change it.
   */
  protected static int[] row;
  
  /**
   * The single reader behind every method here; chordChangesAt leaves it positioned at the
   * previous tick.
   */
  protected static RowSegment state;
  
  /**
   * Segment length taken from the reader's count; nextBoundary divides by it.
   */
  protected static int segmentTicks;
  
  private static int flagIndex;
  
  static {
    state = new RowSegment();
  }
  
  /**
   * Thresholds come from slots 7 and 8 of the typed vector. The header is read before segmentTicks is
   * taken from the reader's count and before positioning at step 0.
   */
  protected static final void init(Vector section, Vector part, TypedVector track, int totalTicks) {
    setupPattern(section, part, track, totalTicks);
    flagIndex = ArrayUtils.getIntAt(track, 2);
    lowThreshold = ArrayUtils.getIntAt(track, 7);
    highThreshold = ArrayUtils.getIntAt(track, 8);
    PitchSpeller.setupWithPitches(customScale, 0, 0, 0);
    state.readHeader(section, part);
    segmentTicks = state.getCount();
    // Loading step 0 here gives computeValues a row, degree and transposition before any other
    // tick is visited.
    updateState(0);
  }
  
  /**
   * When the reader is not ready at this position, the previous row, degree and transposition stay in
   * place.
   */
  protected static final void updateState(int tick) {
    state.seek(tick);
    int i = (state.ready ? 1 : 0);
    if (!ObjectCodec.abortFlag) {
      if (i == 0)
        return; 
      row = state.buildRow();
      chordDegree = state.currentDegree();
      i = state.currentTransposition();
    } 
    transposition = i;
  }
  
  /**
   * True when the degree or transposition at this position differs from the one at the position before.
   * The reader is left at tick - 1, so seek again before reading the current position.
   */
  protected static final boolean chordChangesAt(int tick) {
    boolean abort = ObjectCodec.abortFlag;
    state.seek(tick);
    int index = state.currentDegree();
    int step = state.currentTransposition();
    state.seek(tick - 1);
    int prevIndex = state.currentDegree();
    int prevStep = state.currentTransposition();
    int result = prevIndex;
    if (!abort) {
      // Equal degrees fall through to the transposition check, while a different degree goes
      // straight to result 1.
      if (result == index) {
        result = prevStep;
        if (abort) {
          result &= 0x1;
          return (result != 0);
        } 
        if (result == step)
          return false; 
      } 
      result = 1;
    } 
    result &= 0x1;
    return (result != 0);
  }
  
  /**
   * Returns the next multiple of segmentTicks strictly above the input, capped at totalTicks. With segmentTicks
   * 4, an input of 5 gives 8 and an input of 8 gives 12. segmentTicks must not be zero.
   */
  protected static final int nextBoundary(int tick) {
    int next = tick / segmentTicks * segmentTicks + segmentTicks;
    boolean abort = ObjectCodec.abortFlag;
    tick = next;
    if (!abort) {
      // The cap can shorten the last segment: with segmentTicks 4 and totalTicks 10, an input of 9
      // gives 12, which is returned as 10.
      if (tick > totalTicks)
        next = totalTicks; 
      tick = next;
    } 
    return tick;
  }
  
  // Copies the current row, applies the transposition and shifts the notes into the allowed range.
  protected static final int[] computeValues() {
    int level = ObjectCodec.checkLevel;
    boolean abort = ObjectCodec.abortFlag;
    int len = row.length;
    int[] notes = new int[len];
    int k = 0;
    while (true) {
      int n;
      if (k < len) {
        notes[k] = row[k];
        n = 0;
      } else {
        n = 1;
      } 
      while (true) {
        int j;
        if (n != 0) {
          if (level != 0) {
            n = 0;
            continue;
          } 
          j = (active ? 1 : 0);
        } else {
          j = (active ? 1 : 0);
          if (!abort) {
            if (!abort) {
              // When active is set, each note first passes through PitchSpeller.adjustPitch and
              // only then gets the transposition added.
              if (j != 0)
                notes[k] = PitchSpeller.adjustPitch(notes[k]); 
              notes[k] = notes[k] + transposition;
              j = k;
            } 
            if (!abort) {
              // The first note seeds both extremes; with an empty row neither is touched, so they
              // keep the values from the previous call.
              if (j == 0) {
                minValue = notes[0];
                maxValue = notes[0];
              } 
              j = notes[k];
            } 
            int limit = minValue;
            track: {
              if (!abort) {
                if (j < limit)
                  minValue = notes[k]; 
                j = notes[k];
                if (abort) {
                  maxValue = j;
                  break track;
                } 
                limit = maxValue;
              } 
              if (j > limit) {
                j = notes[k];
                maxValue = j;
              } 
            } 
            k++;
            if (abort) {
              n = 1;
              continue;
            } 
            break;
          } 
        } 
        if (!abort) {
          // Duplicates are dropped only when active is set, after the extremes are found; removing
          // repeats does not change minValue or maxValue.
          if (j != 0)
            notes = removeDuplicates(notes, len); 
          j = maxValue;
        } 
        int bound = highestPitch;
        if (!abort) {
          // An array reaching above highestPitch is moved down by whole octaves, just enough for
          // maxValue to end at or below it.
          if (j > bound)
            notes = offsetAll(notes, semitoneOffset(maxValue)); 
          j = minValue;
          if (abort)
            return offsetAll(notes, j); 
          bound = lowestPitch;
        } 
        // This check uses minValue as already moved by any downward shift, since offsetAll updates
        // both extremes with the notes.
        if (j >= bound)
          return notes; 
        return offsetAll(notes, semitoneOffset(minValue));
      } 
    } 
  }
  
  /**
   * Adds shift to every note in place and returns the same array, then moves minValue and maxValue
   * by the same amount.
   */
  private static final int[] offsetAll(int[] notes, int shift) {
    int level = ObjectCodec.checkLevel;
    boolean abort = ObjectCodec.abortFlag;
    int len = notes.length;
    int k = 0;
    while (true) {
      int n = k;
      while (true) {
        if (n < len) {
          notes[k] = notes[k] + shift;
          k++;
          if (abort)
            return notes; 
          if (!abort)
            break; 
        } 
        minValue += shift;
        n = maxValue + shift;
        if (level == 0) {
          maxValue = n;
          return notes;
        } 
      } 
    } 
  }
  
  // Whole octaves needed to move the given note into the range between lowestPitch and highestPitch.
  private static final int semitoneOffset(int note) {
    boolean abort = ObjectCodec.abortFlag;
    int sign = note;
    // Called only for a note outside the range: a note below lowestPitch gets sign 1 and shifts
    // up, any other gets sign -1 and moves down towards highestPitch.
    if (!abort)
      sign = (sign < lowestPitch) ? 1 : -1; 
    int bound = note;
    if (!abort)
      bound = (bound < lowestPitch) ? lowestPitch : highestPitch; 
    // Example: lowestPitch 48 and note 40 give ceil(8 / 12) * 12 = 12, a shift of +12. A note
    // already on the bound gives 0.
    int shift = (int)Math.ceil((bound - note) * sign / 12.0F) * 12;
    // For the downward case, highestPitch 72 and note 80 give ceil(8 / 12) * 12 = 12, returned as
    // -12.
    return shift * sign;
  }
  
  // Returns the distinct values in first-seen order, or the original array if there were no duplicates.
  private static final int[] removeDuplicates(int[] notes, int length) {
    int level = ObjectCodec.checkLevel;
    boolean abort = ObjectCodec.abortFlag;
    Vector vector = new Vector();
    int k = 0;
    outer: while (true) {
      int m = k;
      int n = length;
      Vector result;
      scan: while (true) {
        collect: {
          int count;
          sized: {
            done: {
              if (m < n) {
                int found = 0;
                // Each value is compared with every earlier entry of notes; a match sets found and
                // the value is not collected.
                int value = notes[k];
                count = 0;
                if (!abort) {
                  int j = count;
                  search: while (true) {
                    int pos = j;
                    do {
                      match: {
                        if (pos < k) {
                          m = value;
                          differ: {
                            if (!abort) {
                              n = notes[j];
                              if (abort)
                                continue scan; 
                              if (m != n)
                                break differ; 
                              m = 1;
                            } 
                            found = m;
                            if (!abort)
                              break match; 
                          } 
                          j++;
                          if (!abort)
                            continue search; 
                        } 
                      } 
                      pos = found;
                    } while (level != 0);
                    if (pos == 0)
                      ArrayUtils.appendInt(vector, value); 
                    k++;
                    if (abort)
                      break done; 
                    continue outer;
                  } 
                } 
                break sized;
              } 
            } 
            result = vector;
            if (level != 0)
              break collect; 
            if (abort)
              break scan; 
            count = result.size();
          } 
          // Example: 60, 64, 60 collects 60 and 64, so count 2 is below length 3 and the
          // two-element array is returned.
          if (count < length) {
            int size = vector.size();
            int[] distinct = new int[size];
            int idx = 0;
            while (true) {
              int last;
              if (idx < size) {
                distinct[idx] = ArrayUtils.getIntAt(vector, idx);
                idx++;
                last = 0;
              } else {
                last = 1;
              } 
              while (true) {
                if (last != 0) {
                  if (level != 0) {
                    last = 0;
                    continue;
                  } 
                  // The vector is emptied before returning on both the distinct and the unchanged
                  // path.
                  ArrayUtils.clearVector(vector);
                } else if (!abort) {
                  if (abort) {
                    last = 1;
                    continue;
                  } 
                  break;
                } 
                return distinct;
              } 
            } 
          } 
          result = vector;
        } 
        result = ArrayUtils.clearVector(result);
        break;
      } 
      return notes;
    } 
  }
  
  protected static final int currentValue() {
    boolean abort = ObjectCodec.abortFlag;
    int value = minValue;
    if (!abort) {
      // Returns minValue only when it is below lowThreshold and maxValue is also below
      // highThreshold, otherwise maxValue; with thresholds 50 and 70, extremes 45 and 65 give 45,
      // while 45 and 75 give 75.
      if (value < lowThreshold) {
        value = maxValue;
        if (abort)
          return value; 
        if (value < highThreshold)
          return minValue; 
      } 
      value = maxValue;
    } 
    return value;
  }
  
  protected static final void reset() {
    // Only the reader is reset; row, degree, transposition and the extremes stay until the next
    // updateState or computeValues.
    state.reset();
  }
}
