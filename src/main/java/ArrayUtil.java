import java.util.Vector;

/**
 * These are helpers for Vectors of boxed ints and for releasing nested containers.
 */
public final class ArrayUtil
{
  /**
   * This throws ClassCastException if the element is not an Integer.
   */
  public static final int getInt(Vector paramVector, int paramInt)
  {
    int i = ((Integer)paramVector.elementAt(paramInt)).intValue();
    return i;
  }

  public static final void addInt(Vector paramVector, int paramInt) {
    paramVector.addElement(new Integer(paramInt));
  }

  /**
   * Java % keeps the sign of the dividend, so the second step shifts the result into 0..m-1:
   * wrapIndex(-1, 5) is (-1 + 5) % 5 = 4. A zero modulus throws ArithmeticException.
   */
  public static final int wrapIndex(int paramInt1, int paramInt2) {
    return (paramInt1 % paramInt2 + paramInt2) % paramInt2;
  }

  /**
   * This nulls every row and returns null, so callers can write x = clearRows(x). With a non-zero
   * counter, only the first row is cleared.
   */
  public static final int[][] clearRows(int[][] paramArrayOfInt) {
    int i = ByteStreamHelper.counter;
    if (paramArrayOfInt != null) {
      for (int j = 0; j < paramArrayOfInt.length; j++)
      {
        paramArrayOfInt[j] = null;
        if (i != 0)
          break;
        if (i == 0)
        {
          continue;
        }

      }

    }

    return null;
  }

  public static final String[] clearStrings(String[] paramArrayOfString)
  {
    int i = ByteStreamHelper.counter;
    if (paramArrayOfString != null) {
      for (int j = 0; j < paramArrayOfString.length; j++)
      {
        paramArrayOfString[j] = null;
        if (i != 0)
          break;
        if (i == 0)
        {
          continue;
        }

      }

    }

    return null;
  }

  /**
   * When counter is 0, this recurses into nested Vectors and clears arrays. Every slot ends up
   * null, but the outer size is unchanged.
   */
  public static final Vector clearVector(Vector paramVector) {
    int i = ByteStreamHelper.counter;
    if (paramVector != null) {
      int j = paramVector.size();
      for (int k = 0; k < j; k++) {
        Object localObject = null;
        localObject = paramVector.elementAt(k);
        if (i != 0)
        {
          break;
        }
        if ((localObject instanceof int[][])) {
          paramVector.setElementAt(clearRows((int[][])localObject), k);
          if (i == 0)
          {
            continue;
          }
        }
        if ((localObject instanceof String[])) {
          paramVector.setElementAt(clearStrings((String[])localObject), k);
          if (i == 0)
          {
            continue;
          }
        }
        if ((localObject instanceof Vector)) {
          paramVector.setElementAt(clearVector((Vector)localObject), k);
          if (i != 0)
          {
            paramVector.setElementAt(null, k);
          }
        } else {
          paramVector.setElementAt(null, k);
        }
      }

    }

    return null;
  }
}
