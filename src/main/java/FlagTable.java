/*
 * Abstract cursor that keeps an IntTable built from chosen default indices, plus a boolean flag
 * derived from it. writeState stores the table, then the flag, then subclass data, and readState
 * restores them in that same order.
 */
import java.util.Vector;

public abstract class FlagTable extends AbstractCursor
{
  protected IntTable data;
  protected boolean flag;

  /**
   * The int[] at index selects entries of the default index table.
   */
  protected FlagTable(int index, Vector entries)
  {
    int[] keys = (int[])entries.elementAt(index);
    this.data = new IntTable(ArrayUtils.gather(SongFormTables.defaultIndices, keys));
  }

  protected FlagTable()
  {
  }

  protected final boolean computeFlag() {
    int picked = this.data.pickValue();
    int sum = picked + RandomUtil.nextBoundedInt(99);
    if (!ObjectCodec.abortFlag)
      sum = sum <= 49 ? 0 : 1;
    this.flag = ((sum & 0x1) != 0);
    return this.flag;
  }

  protected final AbstractCursor release() {
    FlagTable self = this;
    if (!ObjectCodec.abortFlag) {
      if (self.data == null) {
        return null;
      }
      self = this;
    }
    // Both paths return null, so a caller can assign the result to drop its own reference.
    self.data = this.data.clear();
    return null;
  }

  protected final void writeState() {
    writeBytes(serialize("", this.data));
    writeBoolean(this.flag);
    writeExtra();
  }

  protected final void readState() {
    this.data = new IntTable(readBytes());
    this.flag = readBoolean();
    readExtra();
  }

  protected abstract void writeExtra();

  protected abstract void readExtra();
}
