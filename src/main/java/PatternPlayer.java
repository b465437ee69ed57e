public final class PatternPlayer {

   /**
    * Builds a node list for each entry of ListBuilder.items according to its type, hands it to the
    * sequencer and advances TrackLoader.stage once per entry.
    */
   protected static final void playPatterns(int optionIdx) {
      int sectionLoop = ObjectCodec.checkLevel;
      boolean pattern = ObjectCodec.abortFlag;
      NodeList nodes = null;
      int count = ListBuilder.items.size();

      for(int i = 0; i < count; ++i) {
         TypedVector tv = (TypedVector)ListBuilder.items.elementAt(i);
         if(!pattern && tv instanceof AbstractRow) {
            nodes = KitBuilder.buildKit(new IntVector(i), (AbstractRow)tv, optionIdx);
         } else if(!pattern && tv instanceof CharList) {
            nodes = CommandTableBuilder.buildTable(new BassSlots(i), (CharList)tv, optionIdx);
         } else if(!pattern && tv instanceof AdlibTrack) {
            nodes = SongDataBuilder.buildTables(new ItemList(i), (AdlibTrack)tv, optionIdx);
         } else if(!pattern && tv instanceof ChordPartVariant) {
            nodes = OpcodeTableBuilder.build(new ListBlock(i), (ChordPartVariant)tv, optionIdx);
         } else if(!pattern && tv instanceof PointList) {
            nodes = PatchBuilder.build(new IntVectorList(i), (PointList)tv, optionIdx);
         } else if(pattern ? tv instanceof AbstractRow : tv instanceof FermataElement) {
            nodes = ToneBankLoader.build(new StringSlots(i), (FermataElement)tv, optionIdx);
         }

         TrackLoader.sequencer.reprocess(nodes);
         TrackLoader.stage++;
         // Resetting here means an entry that matches no branch passes null to reprocess, not the
         // previous entry's list.
         nodes = null;
         if(pattern) {
            break;
         }
      }

      boolean yielding;
      do {
         yielding = RuntimeDebugState.verbose;
      } while(sectionLoop != 0);

      if(yielding) {
         Thread.yield();
      }

   }

   /**
    * Expects the entry named "Accompaniment" to be an AdlibTrack. Its drum pattern fills slots
    * sized by that entry's index.
    */
   protected static final void startAccompaniment(int optionIdx) {
      int idx = ListBuilder.indexOfName("Accompaniment");
      // The drum pattern fills slots 0 to 23, the 24 of a DrumPatternSlots; SongDataBuilder above needs
      // the 59 slots of an ItemList (its rows reach slot 58, and loadExtended writes slot 51).
      DrumPatternSlots slots = new DrumPatternSlots(idx);
      AdlibTrack accRow = (AdlibTrack)ListBuilder.items.elementAt(idx);
      NodeList accNodes = DrumPatternBuilder.buildPattern(slots, accRow, optionIdx);
      TrackLoader.sequencer.reprocess(accNodes);
   }
}
