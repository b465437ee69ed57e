/**
 * Preset pool decoded from bytes whose rows become AuxPercussionPatch entries, always on channel 9
 * with an empty name.
 */
public final class AuxPercussionSource extends PresetPool {

   protected AuxPercussionSource(byte[] data) {
      this.deserialize(data);
   }

   protected final TypedVector buildItem(int[] values) {
      // values needs at least three entries, which are used in order.
      return new AuxPercussionPatch(9, "", values[0], values[1], values[2]);
   }
}
