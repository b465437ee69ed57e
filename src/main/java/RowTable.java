import java.util.Vector;

/**
 * This class holds a pattern source and a matrix of rows drawn from it at random. State is
 * serialized as the source first, then the rows, then the subclass data.
 */
public abstract class RowTable extends BaseSequence2
{
  protected PatternBank source;
  protected int[][] rows;

  protected RowTable(Vector header, Vector data, int slot, int[][] patterns, int kind)
  {
    super(header, data, kind);
    // The source must exist before loadRows, which draws from it.
    initSource(data, slot, patterns);
    loadRows(this.count);
  }

  protected RowTable(TableBlock block, Vector data) {
    super(block, data);
    this.source = block.getSource();
    loadRows(this.count);
  }

  /**
   * This hands column 13 of the first vector and its option table to onParseExtra, and passes the count to
   * onEntry instead of loading rows.
   */
  protected RowTable(Vector header, Vector data, MelodyTrack melody) {
    super(header, data, -1);
    onParseExtra(header, 13, SongFormTables.slot13Values);
    onEntry(this.count, melody);
  }

  protected RowTable()
  {
  }

  protected final void initSource(Vector data, int slot, int[][] patterns) {
    this.source = new PatternBank(selectRows(data, slot, patterns));
  }

  protected int[][] selectRows(Vector data, int slot, int[][] patterns) {
    // The element at slot must be an int[]; anything else throws ClassCastException.
    return ArrayUtils.gatherRows(patterns, (int[])data.elementAt(slot));
  }

  /**
   * This replaces rows with count fresh random picks, and 0 yields an empty matrix. It ends
   * through the return when checkLevel is 0.
   */
  protected void loadRows(int count) {
    int level = ObjectCodec.checkLevel;
    boolean abort = ObjectCodec.abortFlag;
    this.rows = new int[count][];
    int index = 0;
    while (true) {
      int done;
      if (index < count) {
        this.rows[index] = this.source.pickRandom();
        index++;
        done = 0;
      }
      else
      {
        done = 1;
      }
      while (true) {
        if (done != 0) {
          if (level == 0) {
            return;
          }
          done = 0;
          continue;
        }
        if (!abort) {
          break;
        }
        done = 1;
      }
    }
  }

  protected final PatternBank getSource()
  {
    return this.source;
  }

  protected final int[] getRow(int index) {
    return this.rows[index];
  }

  protected final int[][] getRows() {
    return this.rows;
  }

  /**
   * This releases rows and source and always returns null. With no source, only the rows are
   * cleared.
   */
  protected AbstractCursor release() {
    this.rows = ArrayUtils.clearRows(this.rows);
    RowTable self = this;
    if (!ObjectCodec.abortFlag) {
      if (self.source == null) {
        return null;
      }
      self = this;
    }
    self.source = this.source.clearPattern();
    return null;
  }

  /**
   * The write order must mirror readExtra exactly: source bytes, then rows, then subclass data.
   */
  protected final void writeExtra() {
    writeBytes(serialize("", this.source));
    writeIntMatrix(this.rows);
    writeData();
  }

  protected final void readExtra() {
    this.source = PatternBank.fromBytes(readBytes());
    this.rows = readIntMatrix();
    readData();
  }

  protected abstract void writeData();

  protected abstract void readData();

  protected abstract void onParseExtra(Vector header, int slot, int[] options);

  protected abstract void onEntry(int count, MelodyTrack melody);
}
