public final class DrumPatternBuilder extends SlotConfig {

   /**
    * Works through the static slots, level and row fields, so two builds must not overlap. Slots 0
    * and 1 take template entries 3 and 4. Rows then go to fixed slots 2 to 9 and 18 to 23.
    */
   protected static final NodeList buildPattern(NodeList out, TypedVector template, int optionIdx) {
      slots = out;
      level = optionIdx;
      int timeSig = ArrayUtils.getAt(template, 3);
      int beatValue = ArrayUtils.getAt(template, 4);
      ArrayUtils.setIntAt(slots, 0, timeSig);
      ArrayUtils.setIntAt(slots, 1, beatValue);
      addHatTrack();
      addTrackFill(3);
      addCymbalTrack();
      addTrackFill(5);
      addRideTrack();
      addTrackFill(7);
      addFillTrack();
      addTrackFill(9);
      addSnareTrack(20, 0, Tables2.noteValues.length);
      addSnareTrack(21, 12, Tables2.noteValues.length);
      addBassTrack();
      addRollTrack();
      addClapTrack();
      addTrackFill2();
      return slots;
   }

   /**
    * Slot gets a row over noteValues that allows entries 0 to 2, with weight 2 on entry 0.
    */
   private static final void addTrackFill(int slotIdx) {
      row = new CommandRow(Tables2.noteValues.length, 1);
      row.setAllowed(new int[]{0, 1, 2});
      row.setWeight(0, 2);
      slots.setElementAt(row, slotIdx);
      row = null;
   }

   private static final void addHatTrack() {
      row = new CommandRow(Tables2.hatPatterns.length, 1);
      if(!ObjectCodec.abortFlag) {
         // Below level 100 the hat row is cleared.
         if(level < 100) {
            row.setAll(0);
         }

         slots.setElementAt(row, 2);
         row = null;
      }

   }

   private static final void addCymbalTrack() {
      row = new CommandRow(Tables2.cymbalPatterns.length, 1);
      int t = level;
      int thresh = 64;
      if(t < thresh) {
         ;
      }

      slots.setElementAt(row, 4);
      row = null;
   }

   private static final void addRideTrack() {
      row = new CommandRow(Tables2.ridePatterns.length, 1);
      slots.setElementAt(row, 6);
      row = null;
   }

   private static final void addFillTrack() {
      row = new CommandRow(Tables2.fillPatterns.length, 1);
      row.setValue(4, 1);
      slots.setElementAt(row, 8);
      row = null;
   }

   /**
    * Bass row by level: below 40 plain; 40 to 48 weight 1 on entry 1; 49 to 53 also weight 4 on
    * entry 2; 54 to 82 plain; 83 to 89 cleared; 90 and up plain. For example, level 50 sets
    * weights on entries 1 and 2.
    */
   private static final void addBassTrack() {
      boolean abort = ObjectCodec.abortFlag;
      row = new CommandRow(Tables2.bassPatterns.length, 1);
      int t = level;
      int thresh = 40;
      if(!abort) {
         if(t < thresh) {
            slots.setElementAt(row, 22);
            row = null;
            return;
         }

         t = level;
         thresh = 49;
      }

      if(!abort) {
         if(t < thresh) {
            row.setWeight(1, 1);
            if(!abort) {
               slots.setElementAt(row, 22);
               row = null;
               return;
            }
         }

         t = level;
         thresh = 54;
      }

      if(!abort) {
         if(t < thresh) {
            row.setWeight(2, 4);
            row.setWeight(1, 1);
            if(!abort) {
               slots.setElementAt(row, 22);
               row = null;
               return;
            }
         }

         t = level;
         thresh = 83;
      }

      if(!abort) {
         if(t < thresh) {
            slots.setElementAt(row, 22);
            row = null;
            return;
         }

         t = level;
         thresh = 90;
      }

      if(t < thresh) {
         row.setAll(0);
      }

      slots.setElementAt(row, 22);
      row = null;
   }

   /**
    * Below level 44 slot 23 holds the integer 100. Otherwise it holds a copy of the roll template.
    */
   private static final void addRollTrack() {
      if(level < 44) {
         ArrayUtils.setIntAt(slots, 23, 100);
         if(!ObjectCodec.abortFlag) {
            return;
         }
      }

      ButtonItem bt = (ButtonItem)Tables2.rollTemplate.copy();
      slots.setElementAt(bt, 23);
   }

   protected static final void addClapTrack() {
      row = new CommandRow(Tables2.clapPatterns.length, 2);
      slots.setElementAt(row, 18);
      row = null;
   }

   protected static final void addTrackFill2() {
      row = new CommandRow(Tables2.secondFillPatterns.length, 2);
      slots.setElementAt(row, 19);
      row = null;
   }
}
