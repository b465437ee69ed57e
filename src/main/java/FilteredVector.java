import java.util.Vector;

/**
 * This class extends VectorBacked with a pre-sized Vector,
 * and implements a filtered toVector method.
 */
public abstract class FilteredVector extends VectorBacked {

  /**
   * Creates a new FilteredVector with 69 empty slots.
   */
  protected FilteredVector() {
    // 69 slots, so every index toVector touches (up to 68) exists; all start as null.
    this.setSize(69);
  }

  /**
   * Initializes a VectorBacked from the specified Vector.
   * This constructor is called from subclass constructors.
   * vector  - the Vector used to construct this collection
   */
  protected FilteredVector(Vector vector) {
    super(vector);
  }

  /**
   * Filters the entries of this collection in place and returns it.
   * return this collection
   */
  protected final Vector toVector() {
    int checkLevel = ObjectCodec.checkLevel;
    boolean abortRequested = ObjectCodec.abortFlag;
    // These slots are reset whatever they hold, before the scan below.
    closeAt(2);
    closeAt(4);
    closeAt(60);
    closeAt(63);
    closeAt(66);
    closeAt(22);
    int i = 0;
    for (int max = this.size(); i < max; i++) {
      if (abortRequested) {
        return this;
      }
      if (!(this.elementAt(i) instanceof WeightedChoice)) {
        continue;
      }
      // These four indices keep their WeightedChoice untouched.
      if (i == 49 || i == 53 || i == 55 || i == 57) {
        continue;
      }
      // Only WeightedChoice entries reach here. A WeightedChoice at 10 or 50 is converted; one at 15 or 30
      // is reset.
      if ((i < 28 && i != 15 && i != 24) || i == 44 || i == 45 || i > 49) {
        loadAt(i);
      } else {
        closeAt(i);
      }
    }
    while (checkLevel != 0) {
      closeAt(i);
      i++;
    }
    return this;
  }
}
