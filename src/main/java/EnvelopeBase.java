public abstract class EnvelopeBase extends WeightedLayout {
  protected int lowBase;
  protected int midBase;
  protected int highBase;
  protected int lowStep;
  protected int midStep;
  protected int highStep;
  protected int[] table;

  protected EnvelopeBase(TypedVector typed, int clef) {
    super(typed, clef);
  }

  protected EnvelopeBase() {}

  /**
   * The delta depends on which base the level matches. The result is clamped to 0..127, and the
   * weight index wraps on the table length.
   */
  protected final int randomOffset(int level, int index) {
    boolean alternate = Flow.alternate;
    int delta;
    if (!alternate) {
      if (level == lowBase) {
        delta = lowStep;
      } else {
        delta = level == midBase ? midStep : highStep;
      }
    } else {
      delta = level == lowBase ? midStep : highStep;
    }

    int value = weights[index % weights.length] + delta;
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
   * Only notes 46 and 51 pass the bend through; any other note reads the table at type modulo its
   * length.
   */
  protected final int mix(int bend, int type) {
    boolean alternate = Flow.alternate;
    int value = note;
    if (!alternate) {
      if (value != 46 && note != 51) {
        return table[type % table.length];
      }
      value = bend;
    }
    return value;
  }

  protected final void placeContent() {
    boolean alternate = Flow.alternate;
    // Example with scale 60: bases 30, 10 and 6; steps 20, 8 and 5. In secondary mode 1 the steps
    // rise to 35, 15 and 10.
    lowBase = Util.floorDiv(scale, 2);
    midBase = Util.floorDiv(scale, 6);
    highBase = Util.floorDiv(scale, 10);
    lowStep = Util.floorDiv(scale, 3);
    int mode = RuntimeDebugState.getSecondaryMode();
    if (!alternate) {
      if (mode == 1) {
        lowStep += Util.floorDiv(scale, 4);
      }

      midStep = Util.floorDiv(scale, 7);
      mode = RuntimeDebugState.getSecondaryMode();
      if (mode == 1) {
        midStep += Util.floorDiv(scale, 8);
      }

      highStep = Util.floorDiv(scale, 11);
      mode = RuntimeDebugState.getSecondaryMode();
    }

    if (mode == 1) {
      highStep += Util.floorDiv(scale, 12);
    }

    // Runs only after every base and step is set.
    onLoaded();
  }

  /**
   * Called at the end of placeContent().
   */
  protected abstract void onLoaded();
}
