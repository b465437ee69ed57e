/*
 * Holds two tables of int rows and reads one row at a time, cycling by position. For variant 0 the
 * tables are taken from the given section and part vectors. Other variants get a single generated
 * row from SongFormTables.buildRow. readHeader sets the primary table after the superclass header
 * is read, and loadSecondTable sets the secondary one. currentRow picks between them through
 * useSecondary, and reset releases them.
 */
import java.util.Vector;

public final class TableSet extends IndexSource {

   protected int[][] primaryTable;
   protected int[][] secondaryTable;

   protected TableSet() {
   }

   /**
    * variant is read only after super.readHeader has run.
    */
   protected void readHeader(Vector section, Vector part) {
      boolean abort = ObjectCodec.abortFlag;
      super.readHeader(section, part);
      TableSet target = this;
      if(!abort) {
         if(target.variant == 0) {
            Vector source = part;
            int index = 41;
            int[][] table;
            if(!abort) {
               // For variant 0 the primary table is element 43 of part when element 41 is
               // non-zero, and otherwise element 24 of section.
               if(ArrayUtils.getIntAt(source, index) != 0) {
                  table = (int[][])part.elementAt(43);
               } else {
                  source = section;
                  index = 24;
                  table = (int[][])source.elementAt(index);
               }
            } else {
               table = (int[][])source.elementAt(index);
            }

            this.primaryTable = table;
            if(!abort) {
               return;
            }
         }

         target = this;
      }

      // Other variants get a generated single-row table sized by element 15 of section.
      target.primaryTable = this.createTable(this.variant, ArrayUtils.getIntAt(section, 15));
   }

   /**
    * For variant 0 this takes element 24 of section, the same element readHeader uses when element
    * 41 of part is zero. Given the same section, both tables then refer to one array.
    */
   protected final void loadSecondTable(Vector section) {
      boolean abort = ObjectCodec.abortFlag;
      TableSet target = this;
      if(!abort) {
         if(target.variant == 0) {
            this.secondaryTable = (int[][])section.elementAt(24);
            if(!abort) {
               return;
            }
         }

         target = this;
      }

      // Other variants rebuild a single row sized by element 15 of section.
      target.secondaryTable = this.createTable(this.variant, ArrayUtils.getIntAt(section, 15));
   }

   /**
    * Returns the row at position modulo the table's length, so position wraps around. For example,
    * position 5 on a 3-row table gives row 2. An empty table would make % throw
    * ArithmeticException.
    */
   protected final int[] currentRow() {
      TableSet target = this;
      int[][] table;
      if(!ObjectCodec.abortFlag) {
         if(!target.useSecondary) {
            table = this.primaryTable;
            return table[this.position % this.primaryTable.length];
         }

         target = this;
      }

      table = target.secondaryTable;
      return table[this.position % this.secondaryTable.length];
   }

   /**
    * The result always has exactly one row, so currentRow returns that same row for every
    * position.
    */
   protected final int[][] createTable(int variant, int length) {
      return new int[][]{SongFormTables.buildRow(variant, length)};
   }

   /**
    * super.reset runs first, and the variant is checked after that.
    */
   protected final void reset() {
      boolean abort = ObjectCodec.abortFlag;
      super.reset();
      TableSet target = this;
      if(!abort) {
         if(target.variant == 0) {
            // For variant 0 the arrays come from section or part, so the references are simply
            // dropped and not passed to clearRows.
            this.primaryTable = null;
            this.secondaryTable = null;
            if(!abort) {
               return;
            }
         }

         // Generated tables are passed to ArrayUtils.clearRows, and each field takes the result.
         this.primaryTable = ArrayUtils.clearRows(this.primaryTable);
         target = this;
      }

      target.secondaryTable = ArrayUtils.clearRows(this.secondaryTable);
   }
}
