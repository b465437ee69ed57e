import java.util.Vector;

public final class IntVector extends VectorBacked
{
  protected IntVector(int size)
  {
    // size is ignored, and the size always starts at 4.
    setSize(4);
  }

  protected IntVector() {
  }

  protected IntVector(Vector source) {
    super(source);
  }

  /**
   * This closes slots 0 and 3 to their values and returns this same vector.
   */
  protected final Vector toVector() {
    closeAt(0);
    closeAt(3);
    return this;
  }

  protected final int kind()
  {
    return 506;
  }

  protected final Object copy() {
    return copyTo(new IntVector());
  }
}
