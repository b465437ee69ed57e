/**
 * Pair of ints. writeState writes x then y, and readState reads them back in that order, so the
 * byte-array constructor restores a written pair.
 */
public final class PointPair extends StreamSerializer
{
  private int x;
  private int y;

  protected PointPair(int x, int y)
  {
    this.x = x;
    this.y = y;
  }

  protected final int getX() {
    return this.x;
  }

  protected final int getY() {
    return this.y;
  }

  protected final void writeState()
  {
    writeInt(this.x);
    writeInt(this.y);
  }

  protected final void readState() {
    this.x = readInt();
    this.y = readInt();
  }

  protected PointPair(byte[] data) {
    deserialize(data);
  }
}
