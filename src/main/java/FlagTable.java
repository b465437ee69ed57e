import java.util.Vector;

public abstract class FlagTable extends AbstractCursor
{
  protected IntTable data;
  protected boolean flag;

  /**
   * The int[] at paramInt selects entries of the default index table.
   */
  protected FlagTable(int paramInt, Vector paramVector)
  {
    int[] arrayOfInt1 = (int[])(int[])paramVector.elementAt(paramInt);
    int[] arrayOfInt2 = ArrayUtils.gather(SongFormTables.defaultIndices, arrayOfInt1);
    this.data = new IntTable(arrayOfInt2);
  }

  protected FlagTable()
  {
  }

  /**
   * Higher picked values make true more likely: a pick of 30 plus a random 25 gives 55, which is
   * above 49, so the flag is true. With abortFlag set, the parity of the sum decides.
   */
  protected final boolean computeFlag() {
    int i = this.data.pickValue();
    int j = i + RandomUtil.nextBoundedInt(99);
    if (!ObjectCodec.abortFlag)
      j = j <= 49 ? 0 : 1;
    this.flag = ((j & 0x1) != 0);
    return this.flag;
  }

  protected final AbstractCursor release() {
    FlagTable localFlagTable = this;
    if (!ObjectCodec.abortFlag) {
      if (localFlagTable.data == null) {
        return null;
      }
      localFlagTable = this;
    }
    localFlagTable.data = this.data.clear();
    return null;
  }

  /**
   * readState must read in this same order: table bytes, then the flag, then subclass data.
   */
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
