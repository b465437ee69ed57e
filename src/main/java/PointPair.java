public final class PointPair extends StreamSerializer
{
  private int x;
  private int y;

  protected PointPair(int paramInt1, int paramInt2)
  {
    this.x = paramInt1;
    this.y = paramInt2;
  }

  protected final int getX() {
    return this.x;
  }

  protected final int getY() {
    return this.y;
  }

  /**
   * x is written before y, and readState and the byte constructor rely on this order.
   */
  protected final void writeState()
  {
    writeInt(this.x);
    writeInt(this.y);
  }

  protected final void readState() {
    this.x = readInt();
    this.y = readInt();
  }

  protected PointPair(byte[] paramArrayOfByte) {
    deserialize(paramArrayOfByte);
  }
}
