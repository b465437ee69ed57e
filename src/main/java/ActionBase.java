import java.util.Vector;

public abstract class ActionBase extends TableRecordBase {
   protected SelectionState state;
   protected boolean active;

   protected ActionBase(int index, Vector entries, int scale) {
      super(index, entries, SongFormTables.defaultPool, scale);
   }

   protected ActionBase() {
   }

   /**
    * A clean state rolls afresh: active when nextBoundedInt(99) plus a bias picked from the table exceeds
    * 49, so a bias of 10 turns a draw of 40 into 50 and active. A dirty state just flips the
    * previous value.
    */
   protected final boolean rollActive() {
      boolean abort = ObjectCodec.abortFlag;
      ActionBase self = this;
      if (!abort) {
         if (!self.state.dirty) {
            int bias = this.table.pickValue();
            int roll = RandomUtil.nextBoundedInt(99) + bias;
            if (!abort) {
               roll = roll > 49 ? 1 : 0;
            }
            this.active = roll != 0;
            if (!abort) {
               return this.active;
            }
         }
         self = this;
      }
      boolean current = this.active;
      if (!abort) {
         current = !current;
      }
      self.active = current;
      return this.active;
   }

   /**
    * A stored value is used when resolveFlag agrees for the current active value, and it marks the
    * state dirty. Otherwise the source supplies one and dirty is cleared. A value of -1 yields the
    * rest value.
    */
   protected final int getDuration() {
      boolean abort = ObjectCodec.abortFlag;
      int flag = this.state.hasData ? 1 : 0;
      int value;
      if (!abort) {
         if (flag != 0) {
            flag = this.state.resolveFlag(this.active) ? 1 : 0;
            if (abort) {
               value = flag;
               this.state.dirty = false;
            } else if (flag != 0) {
               value = this.state.pickValue();
               this.state.dirty = true;
               if (abort) {
                  flag = this.noteData.pickValue();
                  value = flag;
                  this.state.dirty = false;
               }
            } else {
               flag = this.noteData.pickValue();
               value = flag;
               this.state.dirty = false;
            }
         } else {
            flag = this.noteData.pickValue();
            value = flag;
            this.state.dirty = false;
         }
      } else {
         value = flag;
         this.state.dirty = false;
      }
      int current = value;
      int scaled = -1;
      int result;
      if (!abort) {
         if (current == scaled) {
            result = SongPlayer.noteLength;
            if (!abort) {
               return result;
            }
         }
         current = this.getBaseDuration();
         // Example: value 3, scale 12 and base duration 24 give 60.
         scaled = value * this.scale;
      }
      result = current + scaled;
      return result;
   }

   /**
    * The return value is always null. The state is released unless it is null.
    */
   protected final AbstractCursor release() {
      super.release();
      ActionBase self = this;
      if (!ObjectCodec.abortFlag) {
         if (self.state == null) {
            return null;
         }
         self = this;
      }
      self.state = (SelectionState) this.state.release();
      return null;
   }

   protected final void onWrite() {
      this.writeBytes(serialize("", this.state));
      this.writeBoolean(this.active);
      this.onWriteExtra();
   }

   protected final void onRead() {
      boolean abort = ObjectCodec.abortFlag;
      ActionBase self = this;
      if (!abort) {
         // CopyableRecord subclasses get a ListCopy state and all others a SelectionState; either
         // way active is read next and onReadExtra runs last.
         if (self instanceof CopyableRecord) {
            this.state = new ListCopy(this.readBytes());
            if (!abort) {
               this.active = this.readBoolean();
               this.onReadExtra();
               return;
            }
         }
         self = this;
      }
      self.state = new SelectionState(this.readBytes());
      this.active = this.readBoolean();
      this.onReadExtra();
   }

   protected abstract void onWriteExtra();

   protected abstract void onReadExtra();
}
