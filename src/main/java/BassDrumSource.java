/**
 * Preset pool decoded from bytes in the constructor; buildItem turns each row of ints into a
 * BassDrumInstrument on channel 9.
 */
public final class BassDrumSource extends PresetPool {
   protected BassDrumSource(byte[] data) {
      this.deserialize(data);
   }

   protected final TypedVector buildItem(int[] values) {
      // Always passes 9 and an empty string; values needs at least three entries.
      return new BassDrumInstrument(9, "", values[0], values[1], values[2]);
   }
}
