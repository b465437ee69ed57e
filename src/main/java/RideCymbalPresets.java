/**
 * Restores its pool from bytes and turns each row it picks into a RideCymbal through buildItem, so
 * every row must hold at least nine ints or indexing throws.
 */
public final class RideCymbalPresets extends DrumPartSource {

   protected RideCymbalPresets(byte[] data) {
      this.deserialize(data);
   }

   /**
    * values[0] to values[8] fill RideCymbal's numeric arguments in order, with type 9 and empty
    * labels.
    */
   protected final TypedVector buildItem(int[] values) {
      return new RideCymbal(9, "", values[0], values[1], values[2], "", values[3], values[4], values[5], "", values[6], values[7], values[8]);
   }
}
