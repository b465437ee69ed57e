public abstract class SharedState
{
  protected static int threshold;
  protected static NodeList table;
  protected static WeightedChoice current;

  /**
   * This wraps paramInt3 in a WeightedChoice holding paramInt2 and places it at slot paramInt1.
   * current is only a scratch field.
   */
  protected static final void storeEntry(int paramInt1, int paramInt2, int paramInt3)
  {
    current = new WeightedChoice(paramInt3);
    current.markUsed(paramInt2);
    table.setElementAt(current, paramInt1);
    current = null;
  }
}
