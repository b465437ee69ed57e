import java.util.Vector;

public final class PairNode extends TableRecordBase {
   protected PairNode(int index, Vector entries) {
      super(index, entries, SongFormTables.pairTemplate, 1);
   }

   protected PairNode(IntTable first, IntTable second, int count) {
      this.table = first;
      this.noteData = second;
      this.scale = count;
   }

   protected final Object snapshot() {
      // The snapshot takes copy() of both tables and carries the same count.
      return new PairNode((IntTable)this.table.copy(), (IntTable)this.noteData.copy(), this.scale);
   }

   protected final int kind() {
      // Fixed kind code 105 for this record type.
      return 105;
   }

   /**
    * The write and read hooks do nothing for this type.
    */
   protected final void onWrite() {
   }

   protected final void onRead() {
   }

   protected PairNode(byte[] data) {
      this.deserialize(data);
   }
}
