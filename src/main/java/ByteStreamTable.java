public final class ByteStreamTable extends PresetPool
{
  protected ByteStreamTable(byte[] paramArrayOfByte)
  {
    deserialize(paramArrayOfByte);
  }

  /**
   * This uses the first three ints of the row; shorter rows throw ArrayIndexOutOfBoundsException.
   */
  protected final TypedVector buildItem(int[] paramArrayOfInt) {
    return new CymbalInstrument(9, "", paramArrayOfInt[0], paramArrayOfInt[1], paramArrayOfInt[2]);
  }
}
