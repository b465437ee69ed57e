/**
 * Post-processes the shared noteList. adjustSpacing walks consecutive notes, and wherever a gap
 * exceeds 24 ticks, stretchSegment pads and lengthens the earlier note and marks it paused. When
 * ObjectCodec.checkLevel is 0, applyCurve then takes a firstGap/secondGap pair chosen from the
 * seed. It removes trailing notes that start within firstGap*24 ticks of totalTicks and lengthens
 * the surviving note to at least secondGap*24 ticks. With checkLevel 0 it also marks the last
 * remaining note paused.
 */
public class LayoutAdjuster extends MidiSequencer {
  protected static int adjustedSpacing;
  protected static int spacingBase;

  protected static final void adjustSpacing(int seed) {
    int level = ObjectCodec.checkLevel;
    boolean abort = ObjectCodec.abortFlag;

    int value = noteList.size();
    if (!abort) {
      if (value > 1) {
        NoteEvent previous = (NoteEvent) noteList.elementAt(0);
        int count = noteList.size();

        for (int i = 1; i < count; i++) {
          NoteEvent current = (NoteEvent) noteList.elementAt(i);
          // The gap runs from the end of the note before current in list order to the start of
          // current.
          int gap = current.startTick - previous.endTick;
          if (gap > 24) {
            stretchSegment(previous, gap, seed);
          }

          previous = current;
        }
      }

      if (level != 0) {
        return;
      }

      value = seed;
    }

    applyCurve(value);
  }

  /**
   * First pads the note to at least 24 inclusive ticks: startTick 0, endTick 9 gives extra 14 and endTick 23.
   * With seed 1 or less it stops there. Otherwise, for gap 40 the remaining gap is 26. Seed 4
   * gives step 13 and extends by 12. Seed 2 gives step 6, which adds nothing because 5 is not
   * above 6.
   */
  protected static final void stretchSegment(NoteEvent note, int gap, int seed) {
    boolean abort = ObjectCodec.abortFlag;
    if (abort) {
      return;
    }

    int extra = 0;
    int length = note.endTick - note.startTick + 1;
    if (length < 24) {
      extra = 24 - length;
      note.endTick += extra;
    }

    if (seed <= 1) {
      note.paused = true;
      return;
    }

    gap -= extra;

    int step;
    if (seed < 4) {
      step = gap / 4;
    } else if (seed < 6) {
      step = gap / 2;
    } else {
      step = gap - 6;
    }

    if (step - 1 > 6) {
      note.endTick += step - 1;
    }

    note.paused = true;
  }

  protected static final void applyCurve(int type) {
    int level = ObjectCodec.checkLevel;
    boolean abort = ObjectCodec.abortFlag;

    int firstGap;
    int secondGap;
    if (!abort) {
      switch (type) {
        case 2:
          firstGap = 2;
          secondGap = 1;
          break;
        case 3:
          firstGap = 3;
          secondGap = 1;
          break;
        case 4:
          firstGap = 2;
          secondGap = 2;
          break;
        case 5:
          firstGap = 3;
          secondGap = 2;
          break;
        case 6:
          firstGap = 3;
          secondGap = 3;
          break;
        default:
          firstGap = 1;
          secondGap = 1;
      }
    } else {
      firstGap = type;
      secondGap = 1;
    }

    // walk back from the last note, dropping notes that start too late
    for (int i = noteList.size() - 1; i > -1; i--) {
      NoteEvent note = (NoteEvent) noteList.elementAt(i);
      int start = note.startTick;
      int end = note.endTick;
      if (abort) {
        return;
      }

      // For type 3 (firstGap 3, secondGap 1) with totalTicks 200, a note starting at 128 leaves 72
      // ticks, so it is kept and extended to at least 24 inclusive ticks. A note starting at 140
      // leaves only 60 ticks, so it is removed.
      if (totalTicks - start >= firstGap * 24) {
        if (end - start < secondGap * 24 - 1) {
          note.endTick = start + secondGap * 24 - 1;
        }
        break;
      }

      // The first note is never removed; instead it is stretched to end on the last tick.
      if (i != 0) {
        noteList.removeElementAt(noteList.size() - 1);
      } else {
        note.endTick = totalTicks - 1;
      }
    }

    if (level == 0) {
      ((NoteEvent) noteList.elementAt(noteList.size() - 1)).paused = true;
    }
  }
}
