/**
 * Sets kit choices in a NodeList from optionIdx. When optionIdx is between 20 and 99, slot 0 gets
 * a kit-pattern choice and slot 3 gets 1 for a LatinPercussionTrack or 0 for any other
 * AbstractRow. Otherwise slot 0 becomes 3, and an AbstractRow gets a fill choice weighting indices
 * 0 to 2.
 */
public final class KitBuilder extends RowPresets {

   protected static final NodeList buildKit(NodeList out, TypedVector kitData, int optionIdx) {
      boolean abort = ObjectCodec.abortFlag;
      table = out;
      threshold = optionIdx;
      int opt = threshold;
      if(!abort) {
         if(opt > 19 && opt < 100) {
            current = new WeightedChoice(SongFormTables.kitPatterns.length, 2);
            table.setElementAt(current, 0);
            if(kitData instanceof LatinPercussionTrack) {
               ArrayUtils.setIntAt(table, 3, 1);
            } else if(kitData instanceof AbstractRow) {
               ArrayUtils.setIntAt(table, 3, 0);
            }

            current = null;
            return table;
         }

         ArrayUtils.setIntAt(table, 0, 3);
         opt = kitData instanceof AbstractRow?1:0;
      }

      if(opt != 0) {
         current = new WeightedChoice(SongFormTables.kitFillPatterns.length, 1);
         current.setWeights(new int[]{0, 1, 2}, 1);
         table.setElementAt(current, 3);
      }

      current = null;
      return table;
   }
}
