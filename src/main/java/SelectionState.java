/*
 * Holds the selection state used by ActionBase: a flags array marking which slots carry a value, a
 * hasData marker and a dirty bit. markUsed fills the flags, and resolveFlag reads slot 1 or slot 2
 * depending on the caller's active flag. writeExtra and readExtra store and restore dirty through
 * the inherited writeBoolean and readBoolean, each then calling a subclass hook.
 */
import java.util.Vector;

public class SelectionState extends SerializableRecord {
   protected boolean dirty;

   protected SelectionState(int id, Vector vector, int first, int second) {
      super(id, vector, first, second);
   }

   protected SelectionState(boolean dirty, IntTable dataRef, boolean hasData, boolean[] flags) {
      this.dirty = dirty;
      this.dataRef = dataRef;
      this.hasData = hasData;
      this.flags = flags;
   }

   protected SelectionState() {
   }

   // flags every slot after the first whose value is set
   protected final void markUsed(int[] source, int[] values) {
      int level = ObjectCodec.checkLevel;
      boolean abort = ObjectCodec.abortFlag;
      int length = values.length;
      this.flags = new boolean[length];
      int index = 0;
      while (true) {
         int done;
         // Slot 0 is always skipped, so values {5, -1, 2} flag only slot 2 and set hasData. flags
         // is replaced on every call, but hasData is only ever set to true here and never cleared.
         if (index < length) {
            int value = index;
            check: {
               if (!abort) {
                  if (value == 0) {
                     break check;
                  }
                  value = values[index];
               }
               if (value != -1) {
                  this.hasData = true;
                  this.flags[index] = true;
               }
            }
            index++;
            done = 0;
         } else {
            done = 1;
         }
         while (true) {
            if (done != 0) {
               if (level == 0) {
                  return;
               }
               done = 0;
               continue;
            }
            if (!abort) {
               break;
            }
            done = 1;
         }
      }
   }

   protected final boolean resolveFlag(boolean flag) {
      boolean abort = ObjectCodec.abortFlag;
      boolean current = flag;
      boolean result;
      if (!abort) {
         // A true flag yields flags[1] and a false flag yields flags[2]. With flags {false, true,
         // false}, resolveFlag(true) is true and resolveFlag(false) is false, so the array needs
         // at least three entries.
         if (current) {
            result = this.flags[1];
            if (abort) {
               return result;
            }
            if (result) {
               return true;
            }
         }
         current = flag;
      }
      if (abort) {
         return current;
      }
      if (current) {
         return false;
      }
      current = this.flags[2];
      if (abort) {
         return current;
      }
      if (!current) {
         return false;
      }
      result = true;
      return result;
   }

   protected Object copyState() {
      // dataRef is copied through its own copy() and a null dataRef stays null, while flags goes
      // through ArrayUtils.copyBooleans.
      return new SelectionState(this.dirty, this.dataRef != null ? (IntTable) this.dataRef.copy() : null, this.hasData, ArrayUtils.copyBooleans(this.flags));
   }

   protected final void writeExtra() {
      // readExtra must read back exactly one boolean for dirty, in the same position that is
      // written here.
      this.writeBoolean(this.dirty);
      this.onRestore();
   }

   protected final void readExtra() {
      this.dirty = this.readBoolean();
      this.onCommit();
   }

   protected SelectionState(byte[] data) {
      this.deserialize(data);
   }

   protected void onRestore() {
   }

   protected void onCommit() {
   }
}
