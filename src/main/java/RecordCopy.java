/*
 * Defines a table-backed record of kind 104 whose snapshot copies both tables and keeps scale. It
 * can be built from an index and entries, from existing tables, or from serialized bytes.
 */
import java.util.Vector;

public final class RecordCopy extends TableRecordBase {

   /**
    * The record size passed to the superclass comes from SongFormTables.recordSize.
    */
   protected RecordCopy(int index, Vector entries) {
      super(index, entries, SongFormTables.recordSize, 1);
   }

   protected RecordCopy(IntTable table, IntTable noteData, int scale) {
      this.table = table;
      this.noteData = noteData;
      this.scale = scale;
   }

   protected final Object snapshot() {
      // The copy keeps scale and takes the copy() results of both tables.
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
