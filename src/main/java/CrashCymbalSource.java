/**
 * A PresetPool filled from serialized bytes. Each int row becomes a CymbalInstrument whose first
 * argument is fixed at 9.
 */
public final class CrashCymbalSource extends PresetPool
{
  protected CrashCymbalSource(byte[] data)
  {
    deserialize(data);
  }

  /**
   * This uses the first three ints of the row; shorter rows throw ArrayIndexOutOfBoundsException.
   */
  protected final TypedVector buildItem(int[] values) {
    return new CymbalInstrument(9, "", values[0], values[1], values[2]);
  }
}
