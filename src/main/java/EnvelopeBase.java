public abstract class EnvelopeBase extends WeightedLayout {
  protected int lowBase;
  protected int midBase;
  protected int highBase;
  protected int lowStep;
  protected int midStep;
  protected int highStep;
  protected int[] table;

  protected EnvelopeBase(TypedVector source, int type) {
    super(source, type);
  }

  protected EnvelopeBase() {}

  /**
   * The delta depends on which base the note matches. The result is clamped to 0..127, and the
   * weight slot wraps on the table length.
   */
  protected final int noteVelocity(int note, int slot) {
    boolean alternate = ObjectCodec.abortFlag;
    int delta;
    if (!alternate) {
      if (note == lowBase) {
        delta = lowStep;
      } else {
        delta = note == midBase ? midStep : highStep;
      }
    } else {
      delta = note == lowBase ? midStep : highStep;
    }

    int value = weights[slot % weights.length] + delta;
    if (!alternate) {
      if (value < 0) {
        return 0;
      }
      if (value > 127) {
        value = 127;
      }
    }
    return value;
  }

  /**
   * Only types 46 and 51 pass the note through; any other reads the table at the bar position modulo its
   * length.
   */
  protected final int mapNote(int note, int slot) {
    boolean alternate = ObjectCodec.abortFlag;
    int value = super.type;
    if (!alternate) {
      if (value != 46 && super.type != 51) {
        return table[slot % table.length];
      }
      value = note;
    }
    return value;
  }

  protected final void placeContent() {
    boolean alternate = ObjectCodec.abortFlag;
    // The source row holds three notes (slots 2, 6, 10) with their velocity offsets (3, 7, 11), plus
    // the extra offsets of secondary mode 1 (4, 8, 12).
    lowBase = ArrayUtils.getIntAt(source, 2);
    midBase = ArrayUtils.getIntAt(source, 6);
    highBase = ArrayUtils.getIntAt(source, 10);
    lowStep = ArrayUtils.getIntAt(source, 3);
    int mode = RuntimeDebugState.getSecondaryMode();
    if (!alternate) {
      if (mode == 1) {
        lowStep += ArrayUtils.getIntAt(source, 4);
      }

      midStep = ArrayUtils.getIntAt(source, 7);
      mode = RuntimeDebugState.getSecondaryMode();
      if (mode == 1) {
        midStep += ArrayUtils.getIntAt(source, 8);
      }

      highStep = ArrayUtils.getIntAt(source, 11);
      mode = RuntimeDebugState.getSecondaryMode();
    }

    if (mode == 1) {
      highStep += ArrayUtils.getIntAt(source, 12);
    }

    // Runs only after every base and step is set.
    onLoaded();
  }

  /**
   * Called at the end of placeContent().
   */
  protected abstract void onLoaded();
}
