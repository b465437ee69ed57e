/*
 * Static helpers for Vectors of boxed ints and for dropping references held in nested arrays and
 * vectors. Each clear method nulls slots in place and returns null, so a caller can write field =
 * clearX(field) in one step.
 */
import java.util.Vector;

public final class ArrayUtil
{
  public static final int getInt(Vector vector, int index)
  {
    return ((Integer)vector.elementAt(index)).intValue();
  }

  public static final void addInt(Vector vector, int value) {
    vector.addElement(new Integer(value));
  }

  /**
   * Java's % keeps the dividend's sign, so the modulus is added back before the second %. For
   * value -3 and modulus 5, -3 % 5 is -3, adding 5 gives 2, and 2 % 5 is 2. A modulus of 0 throws
   * ArithmeticException.
   */
  public static final int wrapIndex(int value, int modulus) {
    return (value % modulus + modulus) % modulus;
  }

  public static final int[][] clearRows(int[][] rows) {
    // When ByteStreamHelper.counter is nonzero, the loop stops after nulling the first row.
    int flow = ByteStreamHelper.counter;
    if (rows != null) {
      for (int index = 0; index < rows.length; index++)
      {
        rows[index] = null;
        if (flow != 0)
          break;
        if (flow == 0)
        {
          continue;
        }

      }

    }

    return null;
  }

  public static final String[] clearStrings(String[] strings)
  {
    int flow = ByteStreamHelper.counter;
    if (strings != null) {
      for (int index = 0; index < strings.length; index++)
      {
        strings[index] = null;
        if (flow != 0)
          break;
        if (flow == 0)
        {
          continue;
        }

      }

    }

    return null;
  }

  public static final Vector clearVector(Vector vector) {
    int flow = ByteStreamHelper.counter;
    if (vector != null) {
      // Elements are replaced with null rather than removed, so the size read once stays valid and
      // the vector keeps its length.
      int size = vector.size();
      for (int index = 0; index < size; index++) {
        Object element = null;
        element = vector.elementAt(index);
        if (flow != 0)
        {
          break;
        }
        // Nested int[][], String[] and Vector elements are cleared first, and their slot then
        // receives the null that each clear method returns.
        if ((element instanceof int[][])) {
          vector.setElementAt(clearRows((int[][])element), index);
          if (flow == 0)
          {
            continue;
          }
        }
        if ((element instanceof String[])) {
          vector.setElementAt(clearStrings((String[])element), index);
          if (flow == 0)
          {
            continue;
          }
        }
        if ((element instanceof Vector)) {
          vector.setElementAt(clearVector((Vector)element), index);
          if (flow != 0)
          {
            vector.setElementAt(null, index);
          }
        } else {
          vector.setElementAt(null, index);
        }
      }

    }

    return null;
  }
}
