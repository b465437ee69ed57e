import java.util.Vector;

public final class IntVector extends VectorBacked
{
  protected IntVector(int paramInt)
  {
    // paramInt is ignored, and the size always starts at 4.
    setSize(4);
  }

  protected IntVector() {
  }

  protected IntVector(Vector paramVector) {
    super(paramVector);
  }

  /**
   * This appends 0 and 3 on every call and returns this same vector.
   */
  protected final Vector toVector() {
    addValue(0);
    addValue(3);
    return this;
  }

  protected final int count()
  {
    return 506;
  }

  protected final Object create() {
    return copyTo(new IntVector());
  }
}
