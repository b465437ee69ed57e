public final class ByteArrayRecord extends PresetPool {
   protected ByteArrayRecord(byte[] data) {
      this.deserialize(data);
   }

   protected final TypedVector buildItem(int[] bVector) {
      int id = bVector[0];
      int font = bVector[1];
      int oct = bVector[2];
      // Always passes 9 and an empty string; bVector needs at least three entries.
      return new BassDrumInstrument(9, "", id, font, oct);
   }
}
