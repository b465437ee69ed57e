/*
 * Extends BaseSequence with a started flag and a minimum-length threshold: initRange clears both,
 * checkBound sets tooShort for lengths below the threshold, and markEnd fixes endTick once, until
 * a restart clears started.
 */
import java.util.Vector;

public abstract class AbstractTrack extends BaseSequence {
  protected boolean started;
  protected int threshold;

  protected AbstractTrack() {}

  protected void initRange(Vector note, Vector emotion, int length) {
    super.initRange(note, emotion, length);
    started = false;
    threshold = 0;
  }

  protected final void checkBound(int length) {
    int value = restarting ? 1 : 0;
    if (!ObjectCodec.abortFlag) {
      if (value != 0) {
        started = false;
      }
      value = length;
    }

    if (value < threshold) {
      tooShort = true;
    }
  }

  protected final void markEnd(int ticks) {
    if (!ObjectCodec.abortFlag) {
      if (started) {
        return;
      }
      // The end is inclusive: startTick 10 with 4 ticks gives endTick 13.
      endTick = startTick + ticks - 1;
    }
    started = true;
  }

  protected final void setThreshold(int threshold) {
    this.threshold = threshold;
  }
}
