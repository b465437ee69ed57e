/*
 * Builds six rows of column values, then turns each flagged column into an 11-slot int array and
 * leaves unflagged columns null. The static flags and rows fields are shared: createRows sets
 * flags, and buildSizedRows reads them, so setupRows must allocate flags before either runs.
 */
import java.util.Vector;

public final class RowStore {

   /**
    * One flag per column. They are all true only after createRows runs with mode 1, and otherwise
    * stay false.
    */
   private static boolean[] flags;
   /**
    * The six rows from the last setupRows call, each as long as the column count.
    */
   private static Vector rows;


   /**
    * Every row starts filled with -1. With mode 1, rows 0 and 1 are overwritten with 0.
    */
   private static final Vector createRows(int mode, int length) {
      boolean abort = ObjectCodec.abortFlag;
      Vector result = new Vector();
      int row = 0;
      while(row < 6) {
         int[] values = new int[length];
         ArrayUtils.fill(values, -1);
         if(!abort) {
            if(mode == 1 && row < 2) {
               ArrayUtils.fill(values, 0);
               // This marks every column, not just one. It repeats for rows 0 and 1 and has no
               // further effect the second time.
               ArrayUtils.fillBooleans(flags, true);
            }

            result.addElement(values);
         }

         ++row;
         if(abort) {
            break;
         }
      }

      return result;
   }

   // Builds an 11-slot row for every flagged column, with the six source rows copied into slots 5..10.
   private static final Vector buildSizedRows(Vector source, int count) {
      int level = ObjectCodec.checkLevel;
      boolean abort = ObjectCodec.abortFlag;
      Vector result = new Vector();
      result.setSize(count);
      int column = 0;
      while(true) {
         int state;
         if(column < count) {
            // A flagged column gives a row of length 11. For an unflagged column allocation is
            // skipped, so its slot stays null from setSize.
            int length = flags[column] ? 1 : 0;
            fill: {
               if(!abort) {
                  if(length != 1) {
                     break fill;
                  }

                  length = 11;
               }

               int[] values = new int[length];
               // Copies rows 0 to 5 of this column into slots 5 to 10. With mode 1 a column
               // becomes {0,0,0,0,0, 0,0, -1,-1,-1,-1}, with slots 0 to 4 untouched.
               fillRow(source, 6, column, values, 5);
               result.setElementAt(values, column);
            }

            ++column;
            state = 0;
         } else {
            state = 1;
         }

         while(true) {
            if(state != 0) {
               if(level == 0) {
                  return result;
               }

               state = 0;
               continue;
            }

            if(!abort) {
               break;
            }

            state = 1;
         }
      }
   }

   /**
    * Copies source[row][column] into target[row + offset] for row 0 up to rowCount - 1. target
    * needs at least offset + rowCount slots.
    */
   private static final void fillRow(Vector source, int rowCount, int column, int[] target, int offset) {
      boolean abort = ObjectCodec.abortFlag;

      for(int row = 0; row < rowCount; ++row) {
         target[row + offset] = ((int[])source.elementAt(row))[column];
         if(abort) {
            break;
         }
      }
   }

   /**
    * With mode 1 the result has count rows of 11 slots each. With any other mode all count entries
    * are null.
    */
   protected static final Vector setupRows(int mode, int count) {
      flags = null;
      // Allocated before createRows, which fills it when mode is 1.
      flags = new boolean[count];
      rows = null;
      rows = createRows(mode, count);
      return buildSizedRows(rows, count);
   }
}
