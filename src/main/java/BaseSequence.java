/*
 * Walks a part's TableBlock over a section. load takes the block from the given part slot;
 * initRange resets the tick range and flags; the subclass's setItems sets current, and a null
 * current turns the sequence off. seek then derives the row index, status and flags for any tick.
 * Rows repeat through getValues, so index may run past the row count. reset releases the block and
 * its rows.
 */
import java.util.Vector;

/**
 * Follows one layout block of a part (part slot 60, 63, 66 or 22, a TableBlock) through a section.
 * load copies the block for the section (setItems), whose rows repeat every period ticks from
 * startTick; seek(tick) moves to the row that holds tick.
 */
public abstract class BaseSequence {
   protected TableBlock block;
   protected TableBlock current;
   protected int[][] rows;
   protected int startTick;
   protected int endTick;
   protected int period;
   protected int count;
   protected int tick;
   protected int index;
   protected int remaining;
   protected int status;
   protected int leftOffset;
   protected int rangeEnd;
   protected int spanWidth;
   protected boolean enabled;
   protected boolean changed;
   protected boolean restarting;
   protected boolean tooShort;
   protected boolean finished;
   protected boolean occupied;
   protected boolean expired;

   protected BaseSequence() {
   }

   // The part's block from slot and its copy for this section.
   protected final void load(Vector section, Vector part, int slot) {
      this.block = (TableBlock)part.elementAt(slot);
      // Example: slot 10 = 4 and slot 11 = 4 give 384 ticks, so endTick is 383.
      this.initRange(section, part, ArrayUtils.getIntAt(section, 10) * ArrayUtils.getIntAt(section, 11) * 24);
      this.setItems(section);
      // Whether the sequence is on depends only on what setItems leaves in current.
      this.enabled = this.current != null;
      if(this.enabled) {
         this.rows = this.current.getRows();
         this.period = this.current.stride;
         this.count = this.current.count;
         this.leftOffset = this.current.minOffset;
         this.rangeEnd = this.current.maxOffset;
         this.spanWidth = this.current.blockWidth;
      }

      // With index at -1, the first seek counts as a change, so onSelect runs for row 0.
      this.index = -1;
      this.seek(0);
   }

   protected void initRange(Vector section, Vector part, int length) {
      this.startTick = 0;
      this.endTick = length - 1;
      this.tick = 0;
      this.index = -1;
      this.remaining = 0;
      this.status = 0;
      this.restarting = false;
      this.tooShort = false;
      this.finished = false;
      this.occupied = false;
      this.expired = false;
      this.changed = false;
   }

   protected abstract void setItems(Vector section);

   // Called when seek enters another row.
   protected void onSelect(int index) {
   }

   protected final void seek(int tick) {
      this.tick = tick;
      // Example: startTick 0 and period 96 put tick 200 in row 2; with period 0, or a tick before
      // startTick, the row is 0.
      int newIndex = this.period > 0 && tick >= this.startTick ? (tick - this.startTick) / this.period : 0;
      this.changed = newIndex != this.index;
      // restarting marks a backward jump, such as seeking tick 0 after tick 300.
      this.restarting = this.changed && newIndex < this.index;
      this.index = newIndex;
      this.finished = newIndex >= this.count;
      this.expired = tick > this.endTick;
      // Example: with count 4, row 2 leaves remaining at 2; row 4 sets finished and remaining 0.
      this.remaining = this.finished ? 0 : this.count - newIndex;
      int[] values = this.getValues();
      this.occupied = values != null && values.length > 0;
      // status is the row's first value, or 0 for an empty or missing row.
      this.status = this.occupied ? values[0] : 0;
      if(this.changed) {
         // onSelect runs after every field is updated, so an override sees the new row.
         this.onSelect(newIndex);
      }
   }

   // Start tick of the current row.
   protected final int position() {
      // Example: startTick 0, period 96 and index 2 give tick 192.
      return this.startTick + this.index * this.period;
   }

   protected final int sourcePosition() {
      return this.position();
   }

   protected final int frameIndex() {
      return this.index;
   }

   protected final int[] getValues() {
      // Example: with 3 rows, index 4 reads rows[1].
      return this.rows == null || this.rows.length == 0 ? null : this.rows[this.index % this.rows.length];
   }

   protected final void reset() {
      // After reset, getValues returns null until load runs again.
      this.block = null;
      this.current = null;
      this.rows = null;
      this.enabled = false;
      this.changed = false;
      this.index = -1;
   }
}
