import java.util.Vector;

public final class NoteSequencer extends PitchedPartState {
  protected static int maxValue;
  
  protected static int minValue;
  
  protected static int lowThreshold;
  
  protected static int highThreshold;
  
  protected static int[] values;
  
  protected static RowSegment state;
  
  protected static int stepSize;
  
  private static int flagIndex;
  
  static {
    state = new RowSegment();
  }
  
  /**
   * Thresholds come from slots 7 and 8 of the typed vector. The header is read before stepSize is
   * taken from the reader's count and before positioning at step 0.
   */
  protected static final void init(Vector paramVector1, Vector paramVector2, TypedVector paramTypedVector, int paramInt) {
    setupPattern(paramVector1, paramVector2, paramTypedVector, paramInt);
    flagIndex = ArrayUtils.getIntAt(paramTypedVector, 2);
    lowThreshold = ArrayUtils.getIntAt(paramTypedVector, 7);
    highThreshold = ArrayUtils.getIntAt(paramTypedVector, 8);
    PitchSpeller.setupWithPitches(sharedValues, 0, 0, 0);
    state.readHeader(paramVector1, paramVector2);
    stepSize = state.getCount();
    updateState(0);
  }
  
  /**
   * When the reader is not ready at this position, the previous row, section and step stay in
   * place.
   */
  protected static final void updateState(int paramInt) {
    state.seek(paramInt);
    int i = (state.ready ? 1 : 0);
    if (!ObjectCodec.abortFlag) {
      if (i == 0)
        return; 
      values = state.buildRow();
      sectionIndex = state.currentIndex();
      i = state.currentStep();
    } 
    stepIndex = i;
  }
  
  /**
   * True when the section or step at this position differs from the one at the position before.
   * The reader is left at paramInt - 1, so seek again before reading the current position.
   */
  protected static final boolean isFlagged(int paramInt) {
    boolean bool = ObjectCodec.abortFlag;
    state.seek(paramInt);
    int i = state.currentIndex();
    int j = state.currentStep();
    state.seek(paramInt - 1);
    int k = state.currentIndex();
    int m = state.currentStep();
    int n = k;
    if (!bool) {
      if (n == i) {
        n = m;
        if (bool) {
          n &= 0x1;
          return (n != 0);
        } 
        if (n == j)
          return false; 
      } 
      n = 1;
    } 
    n &= 0x1;
    return (n != 0);
  }
  
  /**
   * Returns the next multiple of stepSize strictly above the input, capped at totalTicks. With stepSize
   * 4, an input of 5 gives 8 and an input of 8 gives 12. stepSize must not be zero.
   */
  protected static final int roundUpToStep(int paramInt) {
    int i = paramInt / stepSize * stepSize + stepSize;
    boolean bool = ObjectCodec.abortFlag;
    paramInt = i;
    if (!bool) {
      if (paramInt > totalTicks)
        i = totalTicks; 
      paramInt = i;
    } 
    return paramInt;
  }
  
  // Copies the current row, applies the step offset and shifts the notes into the allowed range.
  protected static final int[] computeValues() {
    int i = ObjectCodec.checkLevel;
    boolean bool = ObjectCodec.abortFlag;
    int len = values.length;
    // Works on a copy, so the stored row stays unshifted for the next call.
    int[] v = new int[len];
    int k = 0;
    while (true) {
      int n;
      if (k < len) {
        v[k] = values[k];
        n = 0;
      } else {
        n = 1;
      } 
      while (true) {
        int j;
        if (n != 0) {
          if (i != 0) {
            n = 0;
            continue;
          } 
          j = (active ? 1 : 0);
        } else {
          j = (active ? 1 : 0);
          if (!bool) {
            if (!bool) {
              if (j != 0)
                v[k] = PitchSpeller.adjustPitch(v[k]); 
              v[k] = v[k] + stepIndex;
              j = k;
            } 
            if (!bool) {
              // The first note seeds both bounds. With an empty row, the bounds keep the previous
              // call's values.
              if (j == 0) {
                minValue = v[0];
                maxValue = v[0];
              } 
              j = v[k];
            } 
            int limit = minValue;
            track: {
              if (!bool) {
                if (j < limit)
                  minValue = v[k]; 
                j = v[k];
                if (bool) {
                  maxValue = j;
                  break track;
                } 
                limit = maxValue;
              } 
              if (j > limit) {
                j = v[k];
                maxValue = j;
              } 
            } 
            k++;
            if (bool) {
              n = 1;
              continue;
            } 
            break;
          } 
        } 
        // Duplicates are removed only while pitch mapping is on.
        if (!bool) {
          if (j != 0)
            v = removeDuplicates(v, len); 
          j = maxValue;
        } 
        int bound = highestPitch;
        if (!bool) {
          // The range is shifted down first. offsetAll also moves minValue, so the lower check
          // below sees the shifted range.
          if (j > bound)
            v = offsetAll(v, semitoneOffset(maxValue)); 
          j = minValue;
          if (bool)
            return offsetAll(v, j); 
          bound = lowestPitch;
        } 
        if (j >= bound)
          return v; 
        return offsetAll(v, semitoneOffset(minValue));
      } 
    } 
  }
  
  /**
   * Shifts every entry in place and moves minValue and maxValue by the same amount, so the bounds
   * stay in line with the array.
   */
  private static final int[] offsetAll(int[] paramArrayOfint, int paramInt) {
    int i = ObjectCodec.checkLevel;
    boolean bool = ObjectCodec.abortFlag;
    int len = paramArrayOfint.length;
    int k = 0;
    while (true) {
      int n = k;
      while (true) {
        if (n < len) {
          paramArrayOfint[k] = paramArrayOfint[k] + paramInt;
          k++;
          if (bool)
            return paramArrayOfint; 
          if (!bool)
            break; 
        } 
        minValue += paramInt;
        n = maxValue + paramInt;
        if (i == 0) {
          maxValue = n;
          return paramArrayOfint;
        } 
      } 
    } 
  }
  
  // Whole octaves needed to move the given note into the range between lowestPitch and highestPitch.
  private static final int semitoneOffset(int paramInt) {
    boolean bool = ObjectCodec.abortFlag;
    int k = paramInt;
    if (!bool)
      k = (k < lowestPitch) ? 1 : -1; 
    int i = paramInt;
    if (!bool)
      i = (i < lowestPitch) ? lowestPitch : highestPitch; 
    // Example: lowestPitch 48 and note 40 give ceil(8 / 12) * 12 = 12, a shift of +12. A note
    // already on the bound gives 0.
    int j = (int)Math.ceil((i - paramInt) * k / 12.0F) * 12;
    return j * k;
  }
  
  // Returns the distinct values in first-seen order, or the original array if there were no duplicates.
  private static final int[] removeDuplicates(int[] paramArrayOfint, int paramInt) {
    int i = ObjectCodec.checkLevel;
    boolean bool = ObjectCodec.abortFlag;
    Vector vector = new Vector();
    int k = 0;
    outer: while (true) {
      int m = k;
      int n = paramInt;
      Vector result;
      scan: while (true) {
        collect: {
          int count;
          sized: {
            done: {
              // Each value is compared with every earlier entry, so the work grows with the square
              // of the length.
              if (m < n) {
                int found = 0;
                int value = paramArrayOfint[k];
                count = 0;
                if (!bool) {
                  int j = count;
                  search: while (true) {
                    int pos = j;
                    do {
                      match: {
                        if (pos < k) {
                          m = value;
                          differ: {
                            if (!bool) {
                              n = paramArrayOfint[j];
                              if (bool)
                                continue scan; 
                              if (m != n)
                                break differ; 
                              m = 1;
                            } 
                            found = m;
                            if (!bool)
                              break match; 
                          } 
                          j++;
                          if (!bool)
                            continue search; 
                        } 
                      } 
                      pos = found;
                    } while (i != 0);
                    if (pos == 0)
                      ArrayUtils.appendInt(vector, value); 
                    k++;
                    if (bool)
                      break done; 
                    continue outer;
                  } 
                } 
                break sized;
              } 
            } 
            result = vector;
            if (i != 0)
              break collect; 
            if (bool)
              break scan; 
            count = result.size();
          } 
          // Fewer distinct values than entries means duplicates existed. Otherwise the caller gets
          // back the same array, not a copy.
          if (count < paramInt) {
            int size = vector.size();
            int[] arrayOfInt = new int[size];
            int idx = 0;
            while (true) {
              int last;
              if (idx < size) {
                arrayOfInt[idx] = ArrayUtils.getIntAt(vector, idx);
                idx++;
                last = 0;
              } else {
                last = 1;
              } 
              while (true) {
                if (last != 0) {
                  if (i != 0) {
                    last = 0;
                    continue;
                  } 
                  ArrayUtils.clearVector(vector);
                } else if (!bool) {
                  if (bool) {
                    last = 1;
                    continue;
                  } 
                  break;
                } 
                return arrayOfInt;
              } 
            } 
          } 
          result = vector;
        } 
        result = ArrayUtils.clearVector(result);
        break;
      } 
      return paramArrayOfint;
    } 
  }
  
  /**
   * Returns minValue only when minValue is under lowThreshold and maxValue is under highThreshold.
   * In every other case it returns maxValue.
   */
  protected static final int currentValue() {
    boolean bool = ObjectCodec.abortFlag;
    int k = minValue;
    if (!bool) {
      if (k < lowThreshold) {
        k = maxValue;
        if (bool)
          return k; 
        if (k < highThreshold)
          return minValue; 
      } 
      k = maxValue;
    } 
    return k;
  }
  
  protected static final void reset() {
    state.reset();
  }
}
