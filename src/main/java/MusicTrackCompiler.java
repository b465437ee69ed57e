/*
 * Turns a row list into entries of the shared TrackLoader.pendingItems vector, then replays those
 * entries into tracks over one or more passes. processRows copies the list for each matching row
 * and adjusts the copy with handleRow. It then either appends the copy as a new pending item or
 * stores it inside an existing item chosen by (count + sequence) modulo the pending size.
 * updateTracks walks the rows again: pass 0 records slots and caches variation data, and pass 1
 * rebuilds channel values and sums lengths, with emitEvents applying instrument rules around the
 * first and last row. trackData and gapCount carry over between calls and are saved by
 * writeExtra/readExtra.
 */
import java.util.Vector;

public final class MusicTrackCompiler extends TrackBase {
   /**
    * Turned on by emitEvents when an opening row's flag at index 35 is 1, and turned off in
    * updateTracks whenever the current level is not 1.
    */
   private boolean collectChannels;
   private int channelMode;
   private int[][] trackData;
   /**
    * Set at the end of every updateTracks call, so trackData and gapCount are filled only by the
    * first pass-0 call, and only while ready is false.
    */
   private boolean finished;
   /**
    * Ends as the number of rows when every sequence is 0, otherwise as 1; for example {0,0} gives
    * 2, while {0,0,3} goes 1, 2, -1 and is then turned into 1.
    */
   private int gapCount;
   /**
    * baseValues and stepValues hold one row's arrays only during pass 1, and are nulled again once
    * totalLength has read them.
    */
   private int[] baseValues;
   private int[] stepValues;

   protected MusicTrackCompiler(NodeList row, int slot, int[][] patterns) {
      super(row, slot, patterns);
      // One entry per sequence; each entry stays null until pass 0 generates it.
      this.trackData = new int[this.sequences.length][];
   }

   protected final void processRows(NodeList list) {
      // A row is used only when its sequence equals the number of rows already used; for example
      // {0,1,1,2} uses rows 0, 1 and 3.
      int matched = 0;
      int size = TrackLoader.pendingItems.size();

      for(int row = 0; row < this.sequences.length; ++row) {
         if (this.sequences[row] == matched) {
            // Each row edits its own copy, so changes made for one row never reach the next.
            NodeList copy = (NodeList)list.copy();
            this.handleRow(copy, row);
            Vector values = copy.toVector();
            if (list instanceof FilteredList) {
               ScoreTable.load(values);
               this.addChannel(values);
            } else if (list instanceof VectorBacked) {
               // Needs a non-empty pendingItems; for example count 2, sequence 3 and size 4 give
               // slot 1.
               int slot = (this.count + this.sequences[row]) % size;
               Vector target = (Vector)TrackLoader.pendingItems.elementAt(slot);
               if (list instanceof DrumPatternSlots) {
                  LayoutBuilder.loadMainScreen(target, values);
                  ToneRowBuilder.buildSequence(target, values, slot, row);
                  // Drum pattern rows go to index 49, while other rows go to 50 plus the current
                  // loader stage.
                  target.setElementAt(values, 49);
               } else {
                  target.setElementAt(values, 50 + TrackLoader.stage);
               }

               TrackLoader.pendingItems.setElementAt(target, slot);
            }

            ++matched;
         }

         if (RuntimeDebugState.verbose) {
            Thread.yield();
         }
      }
   }

   /**
    * Only ListBlock lists are changed; modes 42 to 59 and 60 to 72 take different branches, and
    * any other mode only gets the three index updates below.
    */
   protected final void handleRow(NodeList list, int row) {
      if (!(list instanceof ListBlock)) {
         return;
      }

      list.closeAt(15);
      list.closeAt(63);
      list.loadAt(10);
      if (this.mode > 41 && this.mode < 60) {
         if (RandomUtil.nextBoundedInt(1) > 0) {
            if (this.mode >= 49) {
               list.excludeAllAt(20, new int[]{0, 13});
            } else {
               list.includeAt(22, 0);
               if (ArrayUtils.getIntAt(list, 63) < 3) {
                  list.includeAt(65, 0);
                  list.excludeAllAt(20, new int[]{0, 14});
               }

               if (ArrayUtils.getIntAt(list, 63) == 1) {
                  list.includeAt(64, 1);
               }

               if (ArrayUtils.getIntAt(list, 63) == 2) {
                  list.includeAt(29, 6);
               }
            }
         }

         // For modes 49 to 59, a first value of 1 at index 10 forces index 63 to 1.
         if (this.mode > 48 && ((int[])list.elementAt(10))[0] == 1) {
            ArrayUtils.setIntAt(list, 63, 1);
         }

         list.loadAt(20);
         int[] entries = (int[])list.elementAt(20);
         // Index 63 equal to 3 takes priority over the index-15 check below.
         if (ArrayUtils.getIntAt(list, 63) == 3) {
            if (ArrayUtils.indexOf(entries, 0) != -1) {
               list.includeAt(65, 2);
            }
         } else if (ArrayUtils.getIntAt(list, 15) == 1) {
            // If index 20 already contains 2, the flag is cleared; otherwise index 14 gets a new
            // choice weighted toward options 2 and 3.
            if (ArrayUtils.indexOf(entries, 2) != -1) {
               ArrayUtils.setIntAt(list, 15, 0);
            } else {
               list.setElementAt(new WeightedChoice(SongFormTables.opcodes.length, 2), 14);
               list.setWeightAt(14, 2, 2);
               list.setWeightAt(14, 3, 3);
            }
         }
      } else if (this.mode > 59 && this.mode < 73) {
         list.loadAt(20);
         int[] entries = (int[])list.elementAt(20);
         if (ArrayUtils.indexOf(entries, 15) != -1 && ((WeightedChoice)list.elementAt(53)).getWeights()[3] != -1) {
            ArrayUtils.setIntAt(list, 63, 1);
         }
      }
   }

   private void addChannel(Vector values) {
      // The new item stores its own position in pendingItems at index 0, which is read before the
      // append so it equals the index it will get.
      ArrayUtils.setIntAt(values, 0, TrackLoader.pendingItems.size());
      TrackLoader.pendingItems.addElement(values);
   }

   protected final void updateTracks(int pass, int stringMode, int eventMode, int[] overrides) {
      int size = TrackLoader.pendingItems.size();
      int length = 0;
      // Reading the level on every call resets channelMode, which pass 1 may overwrite when a
      // flush is pending.
      this.channelMode = TrackLoader.currentLevel;
      if (this.channelMode != 1) {
         this.collectChannels = false;
      }

      // upper bound for the accumulated track length
      int limit;
      if (InstrumentLoader.highCapacity) {
         limit = APApp.FADE_DELAY;
      } else if (InstrumentLoader.familiarity <= 106) {
         limit = APApp.POLL_DELAY;
      } else if (InstrumentLoader.getSecondaryMode() == 0) {
         limit = APApp.FADE_DELAY;
      } else {
         limit = APApp.POLL_DELAY;
      }

      int rows = this.sequences.length;

      for(int row = 0; row < rows; ++row) {
         // Uses the same slot formula as processRows, so each row reads back the item stored for
         // it.
         int slot = (this.sequences[row] + this.count) % size;
         Vector item = (Vector)TrackLoader.pendingItems.elementAt(slot);
         if (row == 0) {
            this.emitEvents(item, true, eventMode, pass);
         }

         if (pass == 0) {
            if (slot > TrackBase.highestSlot) {
               TrackBase.highestSlot = slot;
            }

            if (!this.ready && !this.finished) {
               this.trackData[row] = VariationBuilder.generate(item, this.channelMode);
               // counts leading rows with sequence 0; any other row disables counting
               if (this.gapCount != -1 && this.sequences[row] == 0) {
                  ++this.gapCount;
               } else {
                  this.gapCount = -1;
               }
            }
         }

         if (pass == 1) {
            this.baseValues = (int[])item.elementAt(30);
            this.stepValues = (int[])item.elementAt(90);
            if (SongForm.pendingFlush) {
               // Modes above 59 switch to channel mode 2, which rebuilds the Adlib channel; other
               // modes use 0.
               this.channelMode = this.mode > 59 ? 2 : 0;
            }

            if (this.channelMode != 1 || stringMode != 1) {
               item = this.buildChannel(item, stringMode);
            }

            if (this.trackData[row] != null || overrides != null) {
               item = VariationBuilder.process(item, this.trackData[row], overrides);
            }

            // length stays 0 outside pass 1, so in pass 0 items are added without growing tick.
            length = this.totalLength();
            this.baseValues = null;
            this.stepValues = null;
         }

         // Once the budget would be exceeded, the item is kept aside, the static stopped flag ends
         // this loop after the closing events, and it stays set for later calls.
         if (this.tick + length < limit) {
            TrackLoader.addTrack(item);
            this.tick += length;
         } else {
            InstrumentLoader.retained.addElement(item);
            InstrumentLoader.cleared = true;
            TrackBase.stopped = true;
         }

         if (this.collectChannels) {
            InstrumentSetup.channelList.addElement(item);
         }

         if (row == this.sequences.length - 1) {
            this.emitEvents(item, false, eventMode, pass);
         }

         if (TrackBase.stopped) {
            break;
         }

         if (RuntimeDebugState.verbose) {
            Thread.yield();
         }
      }

      // gapCount of -1 is turned into 1 after the loop, so callers never see -1.
      this.finished = true;
      if (this.gapCount == -1) {
         this.gapCount = 1;
      }
   }

   /**
    * Works on copies of the item and its index-30 array, so the stored pending item is left
    * unchanged; a value of -1 drops that slot from the length.
    */
   private Vector buildChannel(Vector item, int stringMode) {
      Vector copy = ArrayUtils.copyVector(item);
      int[] values = new int[this.baseValues.length];
      System.arraycopy(this.baseValues, 0, values, 0, this.baseValues.length);
      int melodyIndex = ListBuilder.indexOfName("Melody");
      int adlibIndex = ListBuilder.indexOfName("Adlib");
      int stringIndex = ListBuilder.indexOfName("String");
      if (this.channelMode != 1) {
         values[melodyIndex] = -1;
      }

      // Mode 2 turns Adlib on, rebuilds its channel list and replaces that slot's step length with
      // the newly computed sequence length.
      if (this.channelMode == 2) {
         values[adlibIndex] = 1;
         IntVectorList channel = (IntVectorList)((IntVectorList)copy.elementAt(50 + adlibIndex)).copy();
         if (this.ready && channel.elementAt(13) != null) {
            LayoutBuilder.loadAlternate(copy, channel);
         } else {
            LayoutBuilder.loadFull(copy, channel);
         }

         copy.setElementAt(channel, 50 + adlibIndex);
         SequencePlayer.computeSequence(copy, (TypedVector)ListBuilder.items.elementAt(adlibIndex), adlibIndex);
         this.stepValues[adlibIndex] = SequencePlayer.getLength();
      }

      if (stringIndex != -1 && stringMode != 1) {
         values[stringIndex] = -1;
      }

      copy.setElementAt(values, 30);
      // The row's length is summed over the slots this copy leaves on.
      this.baseValues = values;
      return copy;
   }

   /**
    * Rule flags come from the item's indexes 32 to 35, 6 and 7; eventMode 1 or 3 enables the
    * opening rules and 2 or 3 the closing ones, and zero flags add nothing.
    */
   private void emitEvents(Vector item, boolean opening, int eventMode, int pass) {
      int disableMelodyAdlib = ArrayUtils.getIntAt(item, 32);
      int assignDrumChannels = ArrayUtils.getIntAt(item, 33);
      int noOpValue = ArrayUtils.getIntAt(item, 34);
      int flushChannels = ArrayUtils.getIntAt(item, 35);
      int clearUnusedPatches = ArrayUtils.getIntAt(item, 6);
      int resetPatchMap = ArrayUtils.getIntAt(item, 7);
      Vector events = new Vector();
      if (opening) {
         if ((this.kind == 1 || this.kind == 3) && (eventMode == 1 || eventMode == 3) && disableMelodyAdlib != 0) {
            events.addElement(new DisableMelodyAdlibRule(disableMelodyAdlib));
         }

         if (eventMode == 1 || eventMode == 3) {
            if (flushChannels == 1) {
               this.collectChannels = true;
               InstrumentSetup.channelList = new Vector();
            }

            if (noOpValue != 0) {
               events.addElement(new NoOpRule(noOpValue));
            }
         }

         if (clearUnusedPatches != 0) {
            events.addElement(new ClearUnusedPatchesRule(clearUnusedPatches));
         }
      } else {
         if (resetPatchMap != 0) {
            events.addElement(new ResetPatchMapRule(resetPatchMap));
         }

         if ((eventMode == 2 || eventMode == 3) && flushChannels != 0) {
            events.addElement(new FlushChannelsRule(flushChannels));
         }

         if ((this.kind == 2 || this.kind == 3) && (eventMode == 2 || eventMode == 3) && assignDrumChannels != 0) {
            events.addElement(new AssignDrumChannelsRule(assignDrumChannels));
         }
      }

      int count = events.size();

      for(int i = 0; i < count; ++i) {
         // Rules are applied in the order they were collected.
         InstrumentSetup.applyInstrumentRule(item, (InstrumentRule)events.elementAt(i), pass);
      }
   }

   /**
    * Adds up the step values of every slot whose base value is not -1, and also adds each one to
    * TrackLoader.slotCounts; for example base {0,-1,2} and step {4,5,6} give 10.
    */
   private int totalLength() {
      int total = 0;
      int length = this.baseValues.length;

      for(int i = 0; i < length; ++i) {
         if (this.baseValues[i] > -1) {
            total += this.stepValues[i];
            TrackLoader.slotCounts[i] += this.stepValues[i];
         }
      }

      return total;
   }

   protected final int getGapCount() {
      return this.gapCount;
   }

   protected final void handleEntry(NodeList list) {
   }

   protected final void handleEntryAt(NodeList list, int index) {
   }

   protected final void handleIndex(int mode, int sequenceIndex) {
   }

   protected final void initFrom(NodeList list) {
   }

   protected int getKind() {
      return 302;
   }

   /**
    * Drops the sequences and clears trackData's rows through ArrayUtils.clearRows, leaving nothing
    * for later passes to read.
    */
   protected final MusicTrackCompiler release() {
      this.sequences = null;
      this.trackData = ArrayUtils.clearRows(this.trackData);
      return null;
   }

   protected final void writeExtra() {
      this.writeIntMatrix(this.trackData);
   }

   /**
    * Must mirror writeExtra, since only the trackData matrix is written as extra state.
    */
   protected final void readExtra() {
      this.trackData = null;
      this.trackData = this.readIntMatrix();
   }

   protected MusicTrackCompiler(byte[] data) {
      this.deserialize(data);
   }
}
