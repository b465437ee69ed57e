/*
 * Holds chord patterns next to the note durations kept by NoteSequence. getChordNotes returns a
 * random pick from the chord bank. On save, chordData is written after the parent's data, and the
 * subclass hooks onWrite and onRead run last.
 */
import java.util.Vector;

public abstract class ChordSequence extends NoteSequence {

   protected PatternBank chordData;


   protected ChordSequence(int typeValue, Vector configVector, int[][] chordTable, int scale) {
      super(typeValue, configVector, scale);
      // Row typeValue of configVector lists the chordTable rows to keep. The parent constructor
      // reads row typeValue + 1 instead.
      int[] labels = (int[])configVector.elementAt(typeValue);
      int[][] selected = ArrayUtils.gatherRows(chordTable, labels);
      this.chordData = new PatternBank(selected);
      ArrayUtils.clearRows(selected);
   }

   protected ChordSequence() {}

   protected final int[] getChordNotes() {
      return this.chordData.pickRandom();
   }

   /**
    * Super call releases noteData first. Then chordData is released. Both paths return null.
    */
   protected AbstractCursor release() {
      super.release();
      ChordSequence self = this;
      if(!ObjectCodec.abortFlag) {
         if(self.chordData == null) {
            return null;
         }

         self = this;
      }

      self.chordData = this.chordData.clearPattern();
      return null;
   }

   protected final void writeBody() {
      // readBody must read the chord bytes back in this same place, before the subclass's own
      // fields.
      this.writeBytes(serialize("", this.chordData));
      this.onWrite();
   }

   protected final void readBody() {
      this.chordData = new PatternBank(this.readBytes());
      this.onRead();
   }

   protected abstract void onWrite();

   protected abstract void onRead();
}
