/*
 * Chooses one item from a set of RangeTable entries for a key. fetchAt calls computeSizes, which
 * puts each entry's item count for that key into sizes and their sum into totalSize. It then draws
 * cursor from RandomUtil, and findEntry walks sizes to the entry holding that cursor and hands its
 * int[] row to the subclass's buildItem. sizes, totalSize and cursor are instance state passed
 * between these steps, so they must run in that order within one fetchAt. entries must already be
 * loaded by readState.
 */
import java.util.Vector;

/**
 * Picks one item at random across all entries, each entry offering as many items as its size for
 * the key.
 */
public abstract class PresetPool extends ObjectCodec {
   protected Vector entries;
   /**
    * Rebuilt on every computeSizes call; sizes[i] is how many items entry i offers for the last
    * key.
    */
   protected int[] sizes;
   private int totalSize;
   private int cursor;

   /**
    * An empty entries vector gives a zero-length sizes array and adds nothing to totalSize.
    */
   private final void computeSizes(int key) {
      boolean abort = ObjectCodec.abortFlag;
      int size = this.entries.size();
      this.sizes = null;
      this.sizes = new int[size];
      int index = 0;
      while (index < size) {
         RangeTable table = (RangeTable) this.entries.elementAt(index);
         this.sizes[index] = table.lookupRange(key);
         // totalSize accumulates across calls. fetchAt resets it to 0 after each pick; without
         // that reset, later totals would be inflated.
         this.totalSize += this.sizes[index];
         index++;
         if (abort) {
            break;
         }
      }
   }

   /**
    * With sizes 2 and 3 the total is 5 and the cursor comes from nextBoundedInt(4). totalSize is
    * cleared before findEntry, which uses only sizes and cursor.
    */
   protected final TypedVector fetchAt(int key) {
      this.computeSizes(key);
      int total = this.totalSize;
      int picked;
      if (!ObjectCodec.abortFlag) {
         // With a total of 0 or 1 the cursor is 0 and no random number is drawn.
         if (total <= 1) {
            picked = 0;
         } else {
            picked = RandomUtil.nextBoundedInt(this.totalSize - 1);
         }
      } else {
         picked = RandomUtil.nextBoundedInt(total - 1);
      }
      this.cursor = picked;
      this.totalSize = 0;
      return this.findEntry();
   }

   /**
    * Walks the running sum of sizes. Example: sizes 3 and 5 with cursor 4 give item 1 of entry 1.
    * Returns null when no entry covers the cursor, as when every size is 0.
    */
   private final TypedVector findEntry() {
      int level = ObjectCodec.checkLevel;
      boolean abort = ObjectCodec.abortFlag;
      int length = this.sizes.length;
      int offset = 0;
      int index = 0;
      while (true) {
         int done;
         if (index < length) {
            int target = this.cursor;
            int end = offset + this.sizes[index];
            if (!abort) {
               if (target < end) {
                  return this.buildItem((int[]) ((RangeTable) this.entries.elementAt(index)).items.elementAt(this.cursor - offset));
               }
               target = offset;
               end = this.sizes[index];
            }
            offset = target + end;
            index++;
            done = 0;
         } else {
            done = 1;
         }
         while (true) {
            if (done != 0) {
               if (level == 0) {
                  return null;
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

   protected void writeState() {
   }

   /**
    * Only entries is restored; sizes, totalSize and cursor are rebuilt by each fetchAt, and
    * writeState writes nothing.
    */
   protected void readState() {
      this.entries = this.readVector();
   }

   /**
    * Receives one int[] row from a RangeTable's items; each subclass maps its positions to
    * constructor arguments.
    */
   protected abstract TypedVector buildItem(int[] ranges);
}
