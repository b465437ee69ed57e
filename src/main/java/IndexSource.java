/*
 * Maps a tick to a chord segment of a section and exposes that segment's degree and chord tones.
 * readHeader must run first: it derives the tick sizes from the section vector and resets the
 * cursor. seek sets level, useSecondary and position together, and currentDegree and bufferAt read
 * them, so they describe the segment of the last seek. reset drops all arrays until readHeader
 * runs again.
 */
import java.util.Vector;

/**
 * Cursor over the chord segments of one section. Section slot 21 holds one scale degree per
 * segment, slot 12 the segment length in beats of 24 ticks, slots 10 * 11 the section length in
 * beats, slot 24 the chord rows. seek(tick) moves position to the segment that holds tick; ready
 * tells whether it moved. A tick before 0 or from limit on belongs to the neighbour section
 * (useSecondary, level -1 or 1), whose degrees are in neighbourDegrees (the section's own unless a subclass
 * sets them).
 */
public abstract class IndexSource {
   protected int tick;
   protected int position;
   protected boolean ready;
   protected int[] degrees;
   protected int[] neighbourDegrees;
   protected int[][] chordRows;
   protected int[][] secondaryRows;
   protected int level;
   protected int variant;
   protected boolean useSecondary;
   protected int modulus;
   protected int limit;
   protected int ringSize;
   protected int step;
   protected int count;

   protected IndexSource() {
      this.position = -1;
   }

   protected void readHeader(Vector section, Vector part) {
      this.degrees = (int[])section.elementAt(21);
      this.chordRows = (int[][])section.elementAt(24);
      // Example: slot 12 holding 2 gives 48 ticks per segment.
      this.modulus = ArrayUtils.getIntAt(section, 12) * 24;
      // Example: slots 10 and 11 holding 4 and 2 give a limit of 192 ticks.
      this.limit = ArrayUtils.getIntAt(section, 10) * ArrayUtils.getIntAt(section, 11) * 24;
      this.ringSize = this.limit;
      this.step = this.modulus;
      this.count = this.modulus;
      this.neighbourDegrees = this.degrees;
      this.secondaryRows = this.chordRows;
      this.tick = 0;
      // position -1 makes the first seek report ready.
      this.position = -1;
      this.level = 0;
      this.useSecondary = false;
      this.ready = false;
   }

   protected final void seek(int tick) {
      this.tick = tick;
      int newLevel = tick < 0 ? -1 : (tick >= this.limit ? 1 : 0);
      int segment;
      if(newLevel < 0) {
         // Negative ticks count back from ringSize; with ringSize 192 and modulus 48, tick -10
         // gives 182 / 48 = segment 3.
         segment = (tick + this.ringSize) / this.modulus;
      } else if(newLevel > 0) {
         // Ticks past the end count from limit; tick 200 with limit 192 gives segment 0.
         segment = (tick - this.limit) / this.modulus;
      } else {
         segment = tick / this.modulus;
      }

      int[] degrees = newLevel == 0 ? this.degrees : this.neighbourDegrees;
      // Clamping keeps the segment inside the chosen degree array, so a tick far into a neighbour
      // lands on its last segment.
      if(segment >= degrees.length) {
         segment = degrees.length - 1;
      }

      if(segment < 0) {
         segment = 0;
      }

      // ready is computed before level and position change, since it compares against the previous
      // values.
      this.ready = segment != this.position || newLevel != this.level;
      this.level = newLevel;
      this.useSecondary = newLevel != 0;
      this.position = segment;
   }

   // Scale degree of the current segment.
   protected int currentDegree() {
      return (this.useSecondary ? this.neighbourDegrees : this.degrees)[this.position];
   }

   // Transposition in semitones of the current segment.
   protected int currentTransposition() {
      // The base gives 0, so stepFor returns its offset and the shifted bufferAt spells with no
      // change unless a subclass overrides this.
      return 0;
   }

   // Chord tones of the current segment; mode 0 means no chord tones (null).
   protected final int[] bufferAt(int mode) {
      if(mode == 0) {
         return null;
      }

      int[][] rows = this.useSecondary ? this.secondaryRows : this.chordRows;
      // Rows wrap by position; with 3 rows, segment 4 uses row 1.
      return rows == null ? null : rows[this.position % rows.length];
   }

   // Chord tones of the current segment, moved by the segment's transposition when shifted is set.
   protected final int[] bufferAt(int mode, boolean shifted) {
      int[] row = this.bufferAt(mode);
      return row == null || !shifted ? row : PitchSpeller.spellNotes(row, this.currentTransposition(), true);
   }

   // Transposition of the current segment seen from a frame with the given offset.
   protected final int stepFor(int offset) {
      return this.currentTransposition() + offset;
   }

   protected void reset() {
      this.degrees = null;
      this.neighbourDegrees = null;
      this.chordRows = null;
      this.secondaryRows = null;
      this.position = -1;
      this.tick = 0;
      this.level = 0;
      this.ready = false;
      this.useSecondary = false;
   }
}
