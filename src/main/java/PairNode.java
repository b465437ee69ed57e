/*
 * Record node created in one of three ways: from an index and entry vector using the pair template
 * with a final argument of 1, from two tables and a scale, or from serialized bytes. It reports
 * kind 105, and its write and read hooks do nothing.
 */
import java.util.Vector;

public final class PairNode extends TableRecordBase {
   protected PairNode(int index, Vector entries) {
      super(index, entries, SongFormTables.pairTemplate, 1);
   }

   protected PairNode(IntTable table, IntTable noteData, int scale) {
      this.table = table;
      this.noteData = noteData;
      this.scale = scale;
   }

   protected final Object snapshot() {
      // The snapshot takes copy() of both tables and carries the same scale.
      return new PairNode((IntTable)this.table.copy(), (IntTable)this.noteData.copy(), this.scale);
   }

   protected final int kind() {
      return 105;
   }

   protected final void onWrite() {
   }

   protected final void onRead() {
   }

   protected PairNode(byte[] data) {
      this.deserialize(data);
   }
}
