public abstract class SharedState
{
  protected static int threshold;
  protected static NodeList table;
  protected static WeightedChoice current;

  /**
   * This places at slot a WeightedChoice of size options with option marked used.
   * current is only a scratch field.
   */
  protected static final void storeEntry(int slot, int option, int size)
  {
    current = new WeightedChoice(size);
    current.markUsed(option);
    table.setElementAt(current, slot);
    current = null;
  }
}
