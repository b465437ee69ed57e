import java.util.Vector;

public final class RecordCopy extends TableRecordBase {

   protected RecordCopy(int id, Vector data) {
      super(id, data, SongFormTables.recordSize, 1);
   }

   protected RecordCopy(IntTable table, IntTable secondTable, int id) {
      this.table = table;
      this.noteData = secondTable;
      this.scale = id;
   }

   protected final Object snapshot() {
      // The copy keeps id and takes the copy() results of both tables.
      return new RecordCopy((IntTable)this.table.copy(), (IntTable)this.noteData.copy(), this.scale);
   }

   protected final int kind() {
      return 104;
   }

   protected final void onWrite() {
   }

   protected final void onRead() {
   }

   protected RecordCopy(byte[] data) {
      this.deserialize(data);
   }
}
