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

      for(int i = 0; i < count; ++i) {
         TypedVector part = (TypedVector)ListBuilder.items.elementAt(i);
         if(!abort && part instanceof AbstractRow) {
            nodes = KitBuilder.buildKit(new IntVector(i), (AbstractRow)part, optionIdx);
         } else if(!abort && part instanceof CharList) {
            nodes = CommandTableBuilder.buildTable(new BassSlots(i), (CharList)part, optionIdx);
         } else if(!abort && part instanceof AdlibTrack) {
            nodes = SongDataBuilder.buildTables(new ItemList(i), (AdlibTrack)part, optionIdx);
         } else if(!abort && part instanceof ChordPartVariant) {
            nodes = OpcodeTableBuilder.build(new ListBlock(i), (ChordPartVariant)part, optionIdx);
         } else if(!abort && part instanceof PointList) {
            nodes = PatchBuilder.build(new IntVectorList(i), (PointList)part, optionIdx);
         } else if(abort ? part instanceof AbstractRow : part instanceof FermataElement) {
            nodes = ToneBankLoader.build(new StringSlots(i), (FermataElement)part, optionIdx);
         }

         TrackLoader.sequencer.reprocess(nodes);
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
    * Expects the entry named "Accompaniment" to be an AdlibTrack. Its drum pattern fills slots
    * sized by that entry's index.
    */
   protected static final void buildDrumPattern(int optionIdx) {
      int idx = ListBuilder.indexOfName("Accompaniment");
      // The drum pattern fills slots 0 to 23, the 24 of a DrumPatternSlots; SongDataBuilder above needs
      // the 59 slots of an ItemList (its rows reach slot 58, and loadExtended writes slot 51).
      DrumPatternSlots slots = new DrumPatternSlots(idx);
      AdlibTrack accRow = (AdlibTrack)ListBuilder.items.elementAt(idx);
      NodeList accNodes = DrumPatternBuilder.buildPattern(slots, accRow, optionIdx);
      TrackLoader.sequencer.reprocess(accNodes);
   }
}
