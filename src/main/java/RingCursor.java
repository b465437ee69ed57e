/*
 * Cursor whose nextIndex gives how far tick must move to reach the next multiple of modulus,
 * capped so it stops at 0 and at limit. applyLayout does nothing.
 */
import java.util.Vector;

public final class RingCursor extends SegmentLayout
{
  protected RingCursor()
  {
  }

  /**
   * With abortFlag clear, a negative tick is first shifted by ringSize, and a tick at or past
   * limit is shifted down by limit. The result is modulus minus position % modulus, capped at
   * -tick. For ringSize 10, modulus 4 and tick -1, the position is 9, the result 3, capped to 1.
   * With a positive step and tick below limit, the result is also capped at limit - tick. For
   * modulus 4, tick 6 and limit 16, the result is 2.
   */
  protected final int nextIndex()
  {
    boolean abort = ObjectCodec.abortFlag;
    int position = this.tick;
    int j = this.tick;
    int k;
    wrapped: {
      if (!abort) {
        if (j < 0) {
          position += this.ringSize;
          if (!abort) {
            j = this.modulus;
            k = position % this.modulus;
            break wrapped;
          }
        }
        j = this.tick;
      }
      k = this.limit;
      if (!abort) {
        if (j >= k) {
          position -= this.limit;
        }
        j = this.modulus;
        k = position % this.modulus;
      }
    }
    int delta = j - k;
    int result = this.tick;
    if (!abort) {
      if (result < 0) {
        result = delta;
        if (!abort) {
          if (result > this.tick * -1) {
            delta = this.tick * -1;
            if (!abort)
              return delta;
          }
          result = this.step;
        }
      } else {
        result = this.step;
      }
    }
    if (abort)
      return result;
    if (result > 0) {
      result = this.tick;
      if (abort)
        return result;
      if (result < this.limit) {
        result = delta;
        if (abort)
          return result;
        if (result > this.limit - this.tick) {
          delta = this.limit - this.tick;
        }
      }
    }
    result = delta;
    return result;
  }

  protected final void applyLayout(Vector section) {
  }
}
