import java.util.Vector;

public final class RingCursor extends SegmentLayout
{
  protected RingCursor()
  {
  }

  /**
   * This returns the distance from position to the next multiple of modulus. A negative position
   * first adds ringSize and is capped at 0; with a positive step, the result is capped at limit.
   * With modulus 4 and limit 10, position 7 gives 1, and position 9 gives 1 (capped from 3).
   */
  protected final int nextIndex()
  {
    boolean bool = ObjectCodec.abortFlag;
    int i = this.tick;
    int j = this.tick;
    int k;
    wrapped: {
      if (!bool) {
        if (j < 0) {
          i += this.ringSize;
          if (!bool) {
            j = this.modulus;
            k = i % this.modulus;
            break wrapped;
          }
        }
        j = this.tick;
      }
      k = this.limit;
      if (!bool) {
        if (j >= k) {
          i -= this.limit;
        }
        j = this.modulus;
        k = i % this.modulus;
      }
    }
    int delta = j - k;
    int result = this.tick;
    if (!bool) {
      if (result < 0) {
        result = delta;
        if (!bool) {
          if (result > this.tick * -1) {
            delta = this.tick * -1;
            if (!bool)
              return delta;
          }
          result = this.step;
        }
      } else {
        result = this.step;
      }
    }
    if (bool)
      return result;
    if (result > 0) {
      result = this.tick;
      if (bool)
        return result;
      if (result < this.limit) {
        result = delta;
        if (bool)
          return result;
        if (result > this.limit - this.tick) {
          delta = this.limit - this.tick;
        }
      }
    }
    result = delta;
    return result;
  }

  protected final void applyLayout(Vector paramVector) {
  }
}
