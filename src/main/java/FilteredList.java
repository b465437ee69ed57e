/*
 * Holds a fixed-size node list with 91 slots and defines a pass that walks it in place. The pass
 * calls loadAt on slot 13, leaves slots 16 and 31 alone, and calls closeAt on every other slot
 * that holds a WeightedChoice or IntRange. copy builds the new list through copyTo.
 */
import java.util.Vector;

public final class FilteredList extends NodeList {

   /**
    * Sets 91 slots, so the special indices 13, 16 and 31 used by toVector all lie inside the list.
    */
   protected FilteredList() {
      this.setSize(91);
   }

   // Index 13 is prepared; indices 16 and 31 are skipped; all other node elements are adjusted.
   protected final Vector toVector() {
      // Only WeightedChoice and IntRange elements are adjusted; null slots and other types are
      // left untouched. The pass changes this list in place and returns it, not a copy.
      int level = ObjectCodec.checkLevel;
      boolean abort = ObjectCodec.abortFlag;
      int size = this.size();
      int index = 0;
      scan:
      while(true) {
         int value = 0;
         FilteredList list = null;
         int state;
         decide: {
            if(index < size) {
               value = index;
               int skip = 13;
               if(!abort) {
                  // Slot 13 gets loadAt only. It then jumps to the advance step, so it never
                  // reaches the type test or closeAt.
                  if(value == skip) {
                     this.loadAt(index);
                     if(!abort) {
                        state = 2;
                        break decide;
                     }
                  }

                  value = index;
                  skip = 16;
               }

               if(!abort) {
                  // Slot 16 goes straight to the advance step.
                  if(value == skip) {
                     state = 2;
                     break decide;
                  }

                  value = index;
                  if(abort) {
                     state = 1;
                     break decide;
                  }

                  skip = 31;
               }

               // Slot 31 is skipped here as well. Every other index goes on to the type test in
               // state 0.
               if(value != skip) {
                  list = this;
                  state = 0;
               } else {
                  state = 2;
               }
            } else {
               state = 3;
            }
         }

         while(true) {
            int position;
            switch(state) {
            case 0:
               position = index;
               if(!abort) {
                  // State 0 records whether the slot holds a WeightedChoice, and state 1 either
                  // accepts that result or falls back to the IntRange test.
                  value = list.elementAt(position) instanceof WeightedChoice ? 1 : 0;
                  state = 1;
                  continue;
               }
               break;
            case 1:
               if(value == 0) {
                  list = this;
                  position = index;
                  if(abort) {
                     break;
                  }

                  // A slot that is neither type, null included, moves to the advance step without
                  // closeAt.
                  if(!(list.elementAt(position) instanceof IntRange)) {
                     state = 2;
                     continue;
                  }
               }

               list = this;
               position = index;
               break;
            case 2:
               ++index;
               if(abort) {
                  state = 3;
                  continue;
               }

               continue scan;
            // Reached once index passes the end. With checkLevel 0 this list itself is returned.
            default:
               list = this;
               if(level == 0) {
                  return list;
               }

               state = 0;
               continue;
            }

            // closeAt runs once for each matching slot, after which the loop advances to the next
            // index.
            list.closeAt(position);
            state = 2;
         }
      }
   }

   protected final int kind() {
      return -1;
   }

   /**
    * The new list starts with its 91 slots before copyTo fills it.
    */
   protected final Object copy() {
      return this.copyTo(new FilteredList());
   }
}
