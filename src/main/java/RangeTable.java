/*
 * Holds a list of inclusive integer ranges and a list of items, both filled by readState.
 * lookupRange scans the ranges only when RuntimeDebugState.getSecondaryMode and the active and
 * paused flags allow it, and otherwise returns 0. rangeCount and itemCount are cached from the
 * read data, so they match only what readState last loaded.
 */
import java.util.Vector;

public class RangeTable extends ObjectCodec {

   public String label = "a";
   protected int[] ranges;
   protected boolean active;
   protected boolean paused;
   protected Vector items;
   protected int itemCount;
   private int rangeCount;

   protected RangeTable() {
   }

   // Returns itemCount when value lies inside one of the [low, high] pairs in ranges, otherwise 0.
   protected final int lookupRange(int value) {
      boolean abort = abortFlag;
      int result = 0;
      // The mode decides whether the scan runs. In mode 0 the scan runs when active is set.
      // Otherwise the mode is read again, and the scan runs only when that value is 1 and paused
      // is set. Every other case returns 0 without scanning.
      int current = RuntimeDebugState.getSecondaryMode();
      int start;
      chooseStart: {
         gate: {
            if(!abort) {
               if(current == 0) {
                  start = this.active ? 1 : 0;
                  if(abort) {
                     break chooseStart;
                  }

                  if(start != 0) {
                     break gate;
                  }
               }

               current = RuntimeDebugState.getSecondaryMode();
            }

            if(abort) {
               return current;
            }

            // A mode other than 1 here means neither gate passed, so the result is 0.
            if(current != 1) {
               return result;
            }

            current = this.paused ? 1 : 0;
            if(abort) {
               return current;
            }

            if(current == 0) {
               return result;
            }
         }

         start = 0;
      }

      // The scan starts at the first pair, because both gates set start to 0.
      int index = start;
      while(index < this.rangeCount) {
         current = value;
         if(abort) {
            return current;
         }

         // ranges is read as consecutive (low, high) pairs, so its length is expected to be even.
         int bound = this.ranges[index];
         miss: {
            hit: {
               if(!abort) {
                  if(current < bound) {
                     break miss;
                  }

                  current = value;
                  if(abort) {
                     break hit;
                  }

                  bound = this.ranges[index + 1];
               }

               // Both bounds are inclusive. With ranges {10, 20, 30, 40}, a value of 35 misses the
               // first pair (35 > 20) and hits the second, giving itemCount. A value of 25 misses
               // both and gives 0.
               if(current > bound) {
                  break miss;
               }

               current = this.itemCount;
            }

            result = current;
            if(!abort) {
               break;
            }
         }

         // The scan moves one pair at a time and stops at the first hit, so overlapping pairs give
         // the same result.
         index += 2;
         if(abort) {
            break;
         }
      }

      return result;
   }

   protected void writeState() {
   }

   /**
    * Fields are read in a fixed order: label, ranges, active, paused, items. The serialized data
    * must match that order.
    */
   protected void readState() {
      this.label = this.readString();
      this.ranges = this.readIntArray();
      // Cached here so lookupRange does not read ranges.length on each call.
      this.rangeCount = this.ranges.length;
      this.active = this.readBoolean();
      this.paused = this.readBoolean();
      this.items = this.readVector();
      // This is the value lookupRange returns on a hit, so an empty items list gives 0 even on a
      // hit.
      this.itemCount = this.items.size();
   }

   protected RangeTable(byte[] data) {
      this.deserialize(data);
   }
}
