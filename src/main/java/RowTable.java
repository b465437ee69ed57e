import java.util.Vector;

/**
 * This class holds a pattern source and a matrix of rows drawn from it at random. State is
 * serialized as the source first, then the rows, then the subclass data.
 */
public abstract class RowTable extends BaseSequence2
{
  protected PatternBank source;
  protected int[][] rows;

  protected RowTable(Vector paramVector1, Vector paramVector2, int paramInt1, int[][] paramArrayOfInt, int paramInt2)
  {
    super(paramVector1, paramVector2, paramInt2);
    // The source must exist before loadRows, which draws from it.
    initSource(paramVector2, paramInt1, paramArrayOfInt);
    loadRows(this.count);
  }

  protected RowTable(TableBlock paramTableBlock, Vector paramVector) {
    super(paramTableBlock, paramVector);
    this.source = paramTableBlock.getSource();
    loadRows(this.count);
  }

  /**
   * This hands column 13 of the first vector and its option table to onParseExtra, and passes the count to
   * onEntry instead of loading rows.
   */
  protected RowTable(Vector paramVector1, Vector paramVector2, MelodyTrack paramMelodyTrack) {
    super(paramVector1, paramVector2, -1);
    onParseExtra(paramVector1, 13, SongFormTables.slot13Values);
    onEntry(this.count, paramMelodyTrack);
  }

  protected RowTable()
  {
  }

  protected final void initSource(Vector paramVector, int paramInt, int[][] paramArrayOfInt) {
    this.source = new PatternBank(selectRows(paramVector, paramInt, paramArrayOfInt));
  }

  protected int[][] selectRows(Vector paramVector, int paramInt, int[][] paramArrayOfInt) {
    // The element at paramInt must be an int[]; anything else throws ClassCastException.
    return ArrayUtils.gatherRows(paramArrayOfInt, (int[])(int[])paramVector.elementAt(paramInt));
  }

  /**
   * This replaces rows with paramInt fresh random picks, and 0 yields an empty matrix. It ends
   * through the return when checkLevel is 0.
   */
  protected void loadRows(int paramInt) {
    int i = ObjectCodec.checkLevel;
    boolean bool = ObjectCodec.abortFlag;
    this.rows = new int[paramInt][];
    int j = 0;
    while (true) {
      int k;
      if (j < paramInt) {
        this.rows[j] = this.source.pickRandom();
        j++;
        k = 0;
      }
      else
      {
        k = 1;
      }
      while (true) {
        if (k != 0) {
          if (i == 0) {
            return;
          }
          k = 0;
          continue;
        }
        if (!bool) {
          break;
        }
        k = 1;
      }
    }
  }

  protected final PatternBank getSource()
  {
    return this.source;
  }

  protected final int[] getRow(int paramInt) {
    return this.rows[paramInt];
  }

  protected final int[][] getRows() {
    return this.rows;
  }

  /**
   * This releases rows and source and always returns null. With no source, only the rows are
   * cleared.
   */
  protected AbstractCursor duplicate() {
    this.rows = ArrayUtils.clearRows(this.rows);
    RowTable localRowTable = this;
    if (!ObjectCodec.abortFlag) {
      if (localRowTable.source == null) {
        return null;
      }
      localRowTable = this;
    }
    localRowTable.source = this.source.clearPattern();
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

  protected abstract void onParseExtra(Vector paramVector, int paramInt, int[] paramArrayOfInt);

  protected abstract void onEntry(int paramInt, MelodyTrack paramMelodyTrack);
}
