import java.util.Vector;

public final class CopyableRecord extends ActionBase {

   protected CopyableRecord(int id, Vector data) {
      // Element 33 of data goes to the base constructor; elements 57 and 58 configure the state
      // list.
      super(id, data, ArrayUtils.getIntAt(data, 33));
      this.state = new ListCopy(id, data, 57, 58);
   }

   protected CopyableRecord(ListCopy state, boolean active, IntTable table, IntTable noteData, int scale) {
      this.state = state;
      this.active = active;
      this.table = table;
      this.noteData = noteData;
      this.scale = scale;
   }

   protected final int getBaseDuration() {
      return SongPlayer.noteRate;
   }

   protected final Object snapshot() {
      // The new record gets the copyState and copy results for state and both tables, while scale and
      // active are passed through as values.
      return new CopyableRecord((ListCopy)this.state.copyState(), this.active, (IntTable)this.table.copy(), (IntTable)this.noteData.copy(), this.scale);
   }

   protected final int kind() {
      return 110;
   }

   protected final void onWriteExtra() {
   }

   protected final void onReadExtra() {
   }

   protected CopyableRecord(byte[] data) {
      this.deserialize(data);
   }
}
