/*
 * Works out segment positions as scale degrees wrapped into 0..6, plus start offsets, from values
 * read out of section vectors. readHeader stores the base offset, top offset and mode. When the
 * abort flag is set or the mode is nonzero, initFrame then reads row 1 of the section's slot table
 * for the phase, span offset and end offset. setupLayout reads the left and right offsets, may
 * recompute spanPhase from the first degree, and ends by calling the subclass's applyLayout.
 * resolveStart and resolveOffset then pick between primary values, last-position span values and
 * secondary or neighbour values.
 */
import java.util.Vector;

public abstract class SegmentLayout extends IndexSource {
   protected int baseOffset;
   protected int leftOffset;
   protected int topOffset;
   protected int rightOffset;
   protected int mode;
   protected int flipped;
   protected int phase;
   protected int spanPhase;
   protected int spanOffset;
   protected int endOffset;

   protected SegmentLayout() {}

   protected void readHeader(Vector section, Vector part) {
      super.readHeader(section, part);
      this.baseOffset = ArrayUtils.getIntAt(section, 19);
      this.topOffset = ArrayUtils.getIntAt(section, 20);
      this.mode = ArrayUtils.getIntAt(section, 22);
      // With mode 0 and no abort flag, initFrame is skipped, so phase, spanOffset and endOffset
      // keep whatever values they held before.
      if(ObjectCodec.abortFlag || this.mode != 0) {
         this.initFrame(section);
      }

   }

   protected final void initFrame(Vector section) {
      boolean abort = ObjectCodec.abortFlag;
      Vector cursorVec = extractRow(section, 1);
      // Element 21 of the cursor row holds an int array, and only its first entry is used as the
      // degree.
      int degree = ((int[])cursorVec.elementAt(21))[0];
      // Wraps into 0..6 for a non-negative degree; for example, degree 3 gives 0 and degree 2 gives 6.
      this.phase = (degree + 4) % 7;
      if(abort) {
         this.endOffset = ArrayUtils.getIntAt(cursorVec, 20);
      } else if(this.phase != 6) {
         this.spanOffset = ArrayUtils.getIntAt(cursorVec, 19);
         this.endOffset = ArrayUtils.getIntAt(cursorVec, 20);
      } else if(this.mode == 1) {
         this.mode = 0;
      } else {
         this.spanOffset = ArrayUtils.getIntAt(cursorVec, 19);
         this.endOffset = ArrayUtils.getIntAt(cursorVec, 20);
      }
   }

   protected final void computePhase() {
      // degrees must have at least one entry; for example, a first degree of 5 gives spanPhase
      // (5+4)%7 = 2.
      int degree = this.degrees[0];
      this.spanPhase = (degree + 4) % 7;
   }

   protected final void setupLayout(Vector section) {
      boolean abort = ObjectCodec.abortFlag;
      this.leftOffset = ArrayUtils.getIntAt(section, 19);
      this.rightOffset = ArrayUtils.getIntAt(section, 20);
      // With the abort flag set, level alone decides whether spanPhase is recomputed. Otherwise
      // flipped is reloaded from slot 22 only when level is negative, and the previous flipped
      // value is used when it is not.
      int check = this.level;
      if(!abort) {
         if(this.level < 0) {
            this.flipped = ArrayUtils.getIntAt(section, 22);
         }
         check = this.flipped;
      }

      if(check != 0) {
         this.computePhase();
      }

      // applyLayout runs last, so the subclass sees the offsets and spanPhase already set.
      this.applyLayout(section);
   }

   protected abstract void applyLayout(Vector section);

   // Scale degree (0..6) of the current segment.
   protected final int currentDegree() {
      // Passes position and useSecondary through as the index and the end flag.
      return this.resolveOffset(this.position, this.useSecondary);
   }

   // Transposition of the current segment.
   protected final int currentTransposition() {
      return this.resolveStart();
   }

   protected static final Vector extractRow(Vector section, int index) {
      int sectionId = ArrayUtils.getIntAt(section, 1);
      // Slot 1 of the section is the table id used for the row lookup.
      return SlotTable.rowAt(sectionId, index);
   }

   protected final int resolveStart() {
      boolean abort = ObjectCodec.abortFlag;
      if(!abort && !this.useSecondary) {
         // On the primary path, spanOffset replaces baseOffset only for the last position when
         // mode is nonzero.
         return (abort || this.mode == 0 || abort || this.position != this.degrees.length - 1)?this.baseOffset:this.spanOffset;
      } else {
         return !abort && this.flipped != 0 && this.level < 0?this.baseOffset:this.leftOffset;
      }
   }

   // Adds the slot value and the cursor offset, wrapped to the range 0..6.
   protected final int resolveOffset(int index, boolean end) {
      boolean abort = ObjectCodec.abortFlag;
      int result;
      if(!abort && !end) {
         // For example, with mode 1, four degrees and index 3, the result is phase rather than
         // degrees[3].
         result = abort || this.mode == 0 || abort || index != this.degrees.length - 1?this.degrees[index]:this.phase;
      } else {
         result = (abort ? end : this.flipped != 0)?this.spanPhase:this.neighbourDegrees[index];
      }

      // A call with end set adds rightOffset unless mode is nonzero and level is negative.
      // floorMod keeps negative sums in range; for example, degree 5 plus topOffset -7 gives 5.
      int cursorOffset = abort ? (end ? 1 : 0) : (!end || this.mode != 0 && this.level < 0?this.topOffset:this.rightOffset);
      return ArrayUtils.floorMod(result + cursorOffset, 7);
   }
}
