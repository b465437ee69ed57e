/**
 * Turns each loaded part entry into a node list and feeds it to the shared sequencer.
 * buildPartSlots dispatches on the entry's runtime class to the matching builder, giving each
 * builder a fresh slot container made from the entry's index. buildDrumPattern does the same for
 * the single "Accompaniment" entry through DrumPatternBuilder. Both read ListBuilder.items, so
 * that list must be loaded before either runs.
 */
public final class PartSlotBuilder {

   /**
    * Builds a node list for each entry of ListBuilder.items according to its type, hands it to the
    * sequencer and advances TrackLoader.stage once per entry.
    */
   protected static final void buildPartSlots(int optionIdx) {
      int level = ObjectCodec.checkLevel;
      boolean abort = ObjectCodec.abortFlag;
      NodeList nodes = null;
      int count = ListBuilder.items.size();

      // count is read once, so entries added during the loop are not built.
      for(int i = 0; i < count; ++i) {
         TypedVector part = (TypedVector)ListBuilder.items.elementAt(i);
         // Each builder receives a slot container made from the entry index i, so containers line
         // up with positions in ListBuilder.items.
         if(!abort && part instanceof AbstractRow) {
            nodes = KitBuilder.buildKit(new IntVector(i), (AbstractRow)part, optionIdx);
         } else if(!abort && part instanceof BassPart) {
            nodes = CommandTableBuilder.buildTable(new BassSlots(i), (BassPart)part, optionIdx);
         } else if(!abort && part instanceof AccompanimentPart) {
            nodes = AccompanimentPartBuilder.buildTables(new ItemList(i), (AccompanimentPart)part, optionIdx);
         } else if(!abort && part instanceof MelodyPart) {
            nodes = MelodyPartBuilder.build(new ListBlock(i), (MelodyPart)part, optionIdx);
         } else if(!abort && part instanceof AdlibPart) {
            nodes = AdlibTableBuilder.build(new IntVectorList(i), (AdlibPart)part, optionIdx);
         } else if(abort ? part instanceof AbstractRow : part instanceof StringPart) {
            nodes = StringPartBuilder.build(new StringSlots(i), (StringPart)part, optionIdx);
         }

         TrackLoader.sequencer.reprocess(nodes);
         // stage advances for every entry, including one that no branch matched.
         TrackLoader.stage++;
         // Resetting here means an entry that matches no branch passes null to reprocess, not the
         // previous entry's list.
         nodes = null;
         if(abort) {
            break;
         }
      }

      boolean yielding;
      do {
         yielding = RuntimeDebugState.verbose;
      } while(level != 0);

      if(yielding) {
         Thread.yield();
      }

   }

   /**
    * Expects the entry named "Accompaniment" to be an AccompanimentPart. Its drum pattern fills slots
    * sized by that entry's index.
    */
   protected static final void buildDrumPattern(int optionIdx) {
      // The one index both sizes the slots and locates the part, so they refer to the same entry.
      int idx = ListBuilder.indexOfName("Accompaniment");
      // The drum pattern fills slots 0 to 23, the 24 of a DrumPatternSlots; AccompanimentPartBuilder above needs
      // the 59 slots of an ItemList (its rows reach slot 58, and loadExtended writes slot 51).
      DrumPatternSlots slots = new DrumPatternSlots(idx);
      AccompanimentPart accRow = (AccompanimentPart)ListBuilder.items.elementAt(idx);
      NodeList accNodes = DrumPatternBuilder.buildPattern(slots, accRow, optionIdx);
      TrackLoader.sequencer.reprocess(accNodes);
   }
}
