/**
 * Fills a NodeList with one weighted choice per drum category, working through the static table,
 * threshold and current fields that buildPattern sets first. The helpers only make sense inside
 * that call. Template entries 3 and 4 go to slots 0 and 1. Hat, cymbal, ride and fill choices take
 * slots 2, 4, 6 and 8. Each is followed by a note-value choice over indices 0 to 2, where index 0
 * weighs 2. Slots 20 and 21 come from storeEntry. With ObjectCodec.abortFlag clear, the bass
 * choice in slot 22 depends on threshold. Below 40 it is left plain, and from 40 to 48 index 1
 * gets weight 1. From 49 to 53 index 2 gets weight 4 and index 1 gets weight 1, so threshold 50
 * favours index 2. From 54 to 82 it is plain, from 83 to 89 index 0 is marked used, and from 90 up
 * it is plain. A hat threshold below 100 marks hat index 0 used. Slot 23 holds 100 below threshold
 * 44, and otherwise a copy of repeatChanceRange's interval. Clap and second-fill choices, created
 * with 2, fill slots 18 and 19.
 */
public final class DrumPatternBuilder extends RowPresets {

   protected static final NodeList buildPattern(NodeList out, TypedVector template, int optionIdx) {
      table = out;
      threshold = optionIdx;
      ArrayUtils.setIntAt(table, 0, ArrayUtils.getIntAt(template, 3));
      ArrayUtils.setIntAt(table, 1, ArrayUtils.getIntAt(template, 4));
      addHatTrack();
      addTrackFill(3);
      addCymbalTrack();
      addTrackFill(5);
      addRideTrack();
      addTrackFill(7);
      addFillTrack();
      addTrackFill(9);
      storeEntry(20, 0, SongFormTables.noteValues.length);
      storeEntry(21, 12, SongFormTables.noteValues.length);
      addBassTrack();
      addRollTrack();
      addClapTrack();
      addSecondFillTrack();
      return table;
   }

   private static final void addTrackFill(int slotIdx) {
      current = new WeightedChoice(SongFormTables.noteValues.length, 1);
      current.includeAll(new int[]{0, 1, 2});
      current.setWeight(0, 2);
      table.setElementAt(current, slotIdx);
      current = null;
   }

   private static final void addHatTrack() {
      current = new WeightedChoice(SongFormTables.hatPatterns.length, 1);
      if(!ObjectCodec.abortFlag) {
         if(threshold < 100) {
            current.markUsed(0);
         }

         table.setElementAt(current, 2);
         current = null;
      }

   }

   private static final void addCymbalTrack() {
      current = new WeightedChoice(SongFormTables.cymbalPatterns.length, 1);
      int pos = threshold;
      int limit = 64;
      if(pos < limit) {
         ;
      }

      table.setElementAt(current, 4);
      current = null;
   }

   private static final void addRideTrack() {
      current = new WeightedChoice(SongFormTables.ridePatterns.length, 1);
      table.setElementAt(current, 6);
      current = null;
   }

   private static final void addFillTrack() {
      current = new WeightedChoice(SongFormTables.fillPatterns.length, 1);
      current.setWeight(4, 1);
      table.setElementAt(current, 8);
      current = null;
   }

   private static final void addBassTrack() {
      boolean abort = ObjectCodec.abortFlag;
      current = new WeightedChoice(SongFormTables.bassPatterns.length, 1);
      int pos = threshold;
      int limit = 40;
      if(!abort) {
         if(pos < limit) {
            table.setElementAt(current, 22);
            current = null;
            return;
         }

         pos = threshold;
         limit = 49;
      }

      if(!abort) {
         if(pos < limit) {
            current.setWeight(1, 1);
            if(!abort) {
               table.setElementAt(current, 22);
               current = null;
               return;
            }
         }

         pos = threshold;
         limit = 54;
      }

      if(!abort) {
         if(pos < limit) {
            current.setWeight(2, 4);
            current.setWeight(1, 1);
            if(!abort) {
               table.setElementAt(current, 22);
               current = null;
               return;
            }
         }

         pos = threshold;
         limit = 83;
      }

      if(!abort) {
         if(pos < limit) {
            table.setElementAt(current, 22);
            current = null;
            return;
         }

         pos = threshold;
         limit = 90;
      }

      if(pos < limit) {
         current.markUsed(0);
      }

      table.setElementAt(current, 22);
      current = null;
   }

   private static final void addRollTrack() {
      if(threshold < 44) {
         ArrayUtils.setIntAt(table, 23, 100);
         if(!ObjectCodec.abortFlag) {
            return;
         }
      }

      table.setElementAt(SongFormTables.repeatChanceRange.copyInterval(), 23);
   }

   protected static final void addClapTrack() {
      current = new WeightedChoice(SongFormTables.clapPatterns.length, 2);
      table.setElementAt(current, 18);
      current = null;
   }

   protected static final void addSecondFillTrack() {
      current = new WeightedChoice(SongFormTables.secondFillPatterns.length, 2);
      table.setElementAt(current, 19);
      current = null;
   }
}
