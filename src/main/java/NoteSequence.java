/*
 * Base for sequences that draw note durations from a table. writeState and readState handle the
 * note table and scale first, then call the subclass's writeBody and readBody, so both sides use
 * the same byte order.
 */
import java.util.Vector;

public abstract class NoteSequence extends AbstractCursor {

   protected IntTable noteData;
   protected int scale;


   protected NoteSequence(int typeValue, Vector configVector, int scale) {
      // Row typeValue + 1 of configVector picks which noteValues entries form the duration table.
      int idx = typeValue + 1;
      int[] slotRow = (int[])configVector.elementAt(idx);
      int[] filtered = ArrayUtils.gather(SongFormTables.noteValues, slotRow);
      this.noteData = new IntTable(filtered);
      this.scale = scale;
   }

   protected NoteSequence() {}

   protected int getDuration() {
      boolean abort = ObjectCodec.abortFlag;
      // A pick of -1 yields SongPlayer.rowCount. Otherwise the result is the base duration plus
      // pick times scale, so pick 2, scale 3 and noteRate 10 give 16.
      int duration = this.noteData.pickValue();
      int result = duration;
      int offset = -1;
      if(!abort) {
         if(result == -1) {
            return SongPlayer.rowCount;
         }

         result = this.getBaseDuration();
         offset = duration * this.scale;
      }

      result += offset;
      return result;
   }

   protected int getBaseDuration() {
      return SongPlayer.noteRate;
   }

   /**
    * Releases this object's noteData and returns null.
    */
   protected AbstractCursor release() {
      NoteSequence self = this;
      if(!ObjectCodec.abortFlag) {
         if(self.noteData == null) {
            return null;
         }

         self = this;
      }

      self.noteData = this.noteData.clear();
      return null;
   }

   protected final void writeState() {
      this.writeBytes(serialize("", this.noteData));
      this.writeInt(this.scale);
      this.writeBody();
   }

   protected final void readState() {
      this.noteData = new IntTable(this.readBytes());
      this.scale = this.readInt();
      this.readBody();
   }

   protected abstract void writeBody();

   protected abstract void readBody();
}
