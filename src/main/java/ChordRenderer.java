/*
 * With abortFlag false and checkLevel 0, render runs startTrack and then one pass per step. Each
 * pass calls loadPart; when the track's offset is not -1, a pattern exists and flagEnabled is
 * false, prepare builds noteList (loadSectionData, prepareVoices, adjustSpacing,
 * NoteSequencer.init, mergeRanges) and flushPending sounds it. checkReady or the step count then
 * ends the track through finishTrack. loadTables fills pendingChord and swapBuffers moves it into
 * activeChord, which playPending sounds, so playback runs one range behind loading.
 */
import java.util.Vector;

/**
 * Plays a track step by step: each step's ranges are cut at segment boundaries, then each range's
 * note table is sounded between its start and end ticks. All fields are static, so overlapping
 * calls share and overwrite the same state.
 */
public final class ChordRenderer extends LayoutAdjuster {
   /**
    * The note table loadTables read last, waiting for swapBuffers; pendingCount is its value
    * count.
    */
   private static int[] pendingChord;
   /**
    * The table playPending sounds; activeCount is handed to updateVolume.
    */
   private static int[] activeChord;
   private static int pendingCount;
   private static int activeCount;

   /**
    * Reads partVector for the current step, so partVector must be non-null here. With no ranges it
    * returns before the segment index is built, which leaves ranges unsplit.
    */
   private static final void prepare() {
      boolean abort = ObjectCodec.abortFlag;
      loadSectionData();
      totalTicks = tickSpan;
      // Setting 38 is scaled by 24, so a value of 4 gives a tick span of 96.
      segmentTicks = ArrayUtils.getIntAt(partVector, 38) * 24;
      partIndexes = (int[]) partVector.elementAt(39);
      // noteList is read straight after prepareVoices; an empty list ends preparation before
      // spacing, the segment index and merging.
      prepareVoices((Vector) partVector.elementAt(47));
      int size = noteList.size();
      if (!abort) {
         if (size <= 0) {
            return;
         }
         // Part slot 30 is the spacing handed to adjustSpacing.
         adjustedSpacing = ArrayUtils.getIntAt(partVector, 30);
         if (abort) {
            mergeRanges();
            return;
         }
         size = adjustedSpacing;
      }
      // A spacing of 0 skips adjustSpacing.
      if (size != 0) {
         adjustSpacing(adjustedSpacing);
      }
      // The segment index must be built before mergeRanges, which asks it for boundaries.
      NoteSequencer.init(sectionData, partVector, currentTrack, totalTicks);
      mergeRanges();
   }

   /**
    * Advances one step at a time until voiceCount is reached or checkReady reports true, then calls
    * finishTrack once. A slot state of -1 or a null pattern skips preparation for that step.
    */
   protected static final void render(TypedVector track, int index) {
      int level = ObjectCodec.checkLevel;
      boolean abort = ObjectCodec.abortFlag;
      startTrack(track, index);
      // sectionIndex counts steps from 0; flushPending compares it with sectionCount - 1 to detect
      // the last step.
      sectionIndex = 0;
      while (true) {
         int done;
         if (sectionIndex < voiceCount) {
            // loadPart runs at the start of every step, before the offset, pattern and flag
            // checks.
            loadPart();
            done = 0;
         } else {
            done = 1;
         }
         while (true) {
            if (done != 0) {
               if (level != 0) {
                  done = 0;
                  continue;
               }
               // finishTrack runs once, right before render returns.
               finishTrack();
            } else if (!abort) {
               int state = instrumentOffsets[trackIndex];
               if (!abort) {
                  if (state > -1 && partTable != null) {
                     state = flagEnabled ? 1 : 0;
                     if (!abort) {
                        if (state == 0) {
                           // Preparation runs only while flagEnabled is false, and the ranges it
                           // produces are flushed straight away.
                           prepare();
                           Vector pending = noteList;
                           flush: {
                              if (!abort) {
                                 if (pending == null) {
                                    break flush;
                                 }
                                 pending = noteList;
                              }
                              if (pending.size() > 0) {
                                 flushPending();
                              }
                           }
                           // partVector is dropped after use. Since prepare dereferences it, it
                           // must not run again until partVector is reassigned.
                           partVector = null;
                        }
                        // Completion is checked whether or not this step prepared anything, so a
                        // complete track ends before voiceCount.
                        state = checkReady() ? 1 : 0;
                     }
                  } else {
                     state = checkReady() ? 1 : 0;
                  }
               }
               if (!abort) {
                  if (state != 0) {
                     done = 1;
                     continue;
                  }
                  // Otherwise the step index moves on by one and the outer loop tests it against
                  // voiceCount again.
                  state = sectionIndex + 1;
               }
               sectionIndex = state;
               if (abort) {
                  done = 1;
                  continue;
               }
               break;
            }
            return;
         }
      }
   }

   // splits every range at the segment boundaries and collects the pieces
   private static final void mergeRanges() {
      int level = ObjectCodec.checkLevel;
      int abort = ObjectCodec.abortFlag ? 1 : 0;
      // Pieces collect here in range order, and noteList is swapped for this vector only at the
      // end.
      Vector merged = new Vector();
      int size = noteList.size();
      int index = 0;
      next: while (true) {
         int finished;
         if (index < size) {
            finished = 0;
         } else {
            finished = 1;
         }
         scan: while (true) {
            if (finished != 0) {
               if (level != 0) {
                  finished = 0;
                  continue;
               }
            } else if (abort == 0) {
               NoteEvent range = (NoteEvent) noteList.elementAt(index);
               // Each slot of the old vector is cleared as it is read, and noteList only points to
               // merged once every range is done.
               noteList.setElementAt(null, index);
               // start is the first tick of the piece not yet emitted; it moves forward after
               // every emitted piece.
               int start = range.startTick;
               NoteEvent piece = range;
               int emit = 1;
               // Example: for a range 0..99 where nextBoundary yields 32, 64 and 96, the pieces
               // are 0..31, 32..63, 64..95 and 96..99.
               int boundary = NoteSequencer.nextBoundary(start);
               int more = boundary;
               if (abort == 0) {
                  // A range with no boundary before its end is added as the original object, not
                  // as a slice.
                  more = more < range.endTick ? 1 : 0;
               }
               int pending = more;
               restart: while (true) {
                  int flag = pending;
                  resume: while (true) {
                     split: {
                        if (flag != 0) {
                           int current = boundary;
                           if (abort == 0) {
                              // A boundary equal to range.end does not split; the last piece of a
                              // range ends at range.end.
                              if (current < range.endTick) {
                                 int cut = boundary;
                                 // The next boundary is fetched before this one is tested, so a
                                 // boundary with no chord change still moves the scan on.
                                 boundary = NoteSequencer.nextBoundary(cut);
                                 // Positions that are not boundaries are stepped over without
                                 // cutting, and a cut at the current start yields no empty piece.
                                 int isCut = NoteSequencer.chordChangesAt(cut) ? 1 : 0;
                                 if (abort == 0) {
                                    if (isCut != 0) {
                                       isCut = start;
                                       if (abort == 0) {
                                          if (isCut < cut) {
                                             piece = range.withPosition(start, cut - 1);
                                             emit = 1;
                                             if (abort == 0) {
                                                break split;
                                             }
                                          }
                                          isCut = 0;
                                       }
                                    } else {
                                       isCut = 0;
                                    }
                                 }
                                 emit = isCut;
                                 if (abort == 0) {
                                    break split;
                                 }
                              }
                              // Once no boundary lies before range.end, the tail from start to
                              // range.end is the last piece, and pending drops to 0 so the next
                              // range is taken.
                              piece = range.withPosition(start, range.endTick);
                              emit = 1;
                              current = 0;
                           }
                           pending = current;
                        }
                     }
                     flag = emit;
                     while (true) {
                        int phase;
                        if (abort == 0) {
                           if (flag != 0) {
                              merged.addElement(piece);
                              flag = pending;
                              if (abort == 0) {
                                 if (flag != 0) {
                                    // The next piece starts one past the end of the piece just
                                    // emitted, so pieces are contiguous.
                                    start = piece.endTick + 1;
                                    phase = 0;
                                 } else {
                                    phase = 0;
                                 }
                              } else {
                                 phase = 1;
                              }
                           } else {
                              phase = 0;
                           }
                        } else {
                           phase = 1;
                        }
                        while (true) {
                           if (phase != 0) {
                              if (flag == 0) {
                                 // With pending at 0 the range is finished and the scan moves to
                                 // the next index; when index reaches size, merged replaces
                                 // noteList.
                                 index++;
                                 flag = abort;
                                 if (level == 0) {
                                    if (level == 0) {
                                       if (flag == 0) {
                                          if (abort != 0) {
                                             finished = 1;
                                             continue scan;
                                          }
                                          continue next;
                                       }
                                       phase = 0;
                                       continue;
                                    }
                                    break;
                                 }
                                 continue resume;
                              }
                              continue restart;
                           }
                           flag = pending;
                           phase = 1;
                        }
                     }
                  }
               }
            }
            break;
         }
         noteList = null;
         noteList = merged;
         return;
      }
   }

   /**
    * Loads and sounds each range in order, then commits and flushes the segment index. If savePending
    * reports true, the remaining ranges are skipped and storeTrack runs at once.
    */
   private static final void flushPending() {
      int level = ObjectCodec.checkLevel;
      boolean abort = ObjectCodec.abortFlag;
      // For a MixInstrument track, the pitch range is loaded into NoteSequencer before any range
      // is played.
      int count = currentTrack instanceof MixInstrument ? 1 : 0;
      if (!abort) {
         if (count != 0) {
            // Only a StreamTarget context is attached to the segment index.
            NoteSequencer.loadPitchRange(currentTrack);
         }
         count = noteList.size();
      }
      int total = count;
      // Example: with two ranges that load tables A and B, range 0 plays whatever table was active
      // before, range 1 plays A after the first swap, and B is played only by the extra call on
      // the last step.
      int index = 0;
      while (true) {
         int current = index;
         int limit = total;
         while (true) {
            held: {
               if (current < limit) {
                  // loadTables receives noteStart for the range just selected.
                  selectNote(index);
                  loadTables(noteStart);
                  if (abort) {
                     return;
                  }
                  if (!abort) {
                     if (pendingNote != null) {
                        // resolveOverlap runs only when pendingNote is set, and always before the
                        // play.
                        resolveOverlap();
                     }
                     // This plays activeChord, which was swapped in on an earlier pass. The table
                     // just loaded is only played after swapBuffers.
                     playPending();
                  }
                  // A true result leaves the range loop; the end-of-track steps below still run.
                  boolean holding = savePending();
                  if (!abort) {
                     if (holding) {
                        break held;
                     }
                     // While sustain is set, the active table is kept, so the next range replays
                     // the same notes.
                     holding = pendingFlag;
                  }
                  if (!holding) {
                     swapBuffers();
                  }
                  index++;
                  if (!abort) {
                     break;
                  }
               }
            }
            current = sectionIndex;
            limit = sectionCount - 1;
            if (level != 0) {
               continue;
            }
            // On the last step, the final swapped-in table gets one more play before storeTrack.
            if (current == limit) {
               playPending();
            }
            // storeTrack and NoteSequencer.reset run once per flushPending, whether the ranges ran
            // out or savePending stopped the loop.
            storeTrack();
            NoteSequencer.reset();
            return;
         }
      }
   }

   /**
    * updateState must come first, because computeValues and currentValue describe the selected table.
    */
   private static final void loadTables(int table) {
      NoteSequencer.updateState(table);
      // Assigning a new reference leaves activeChord pointing at the array it received in the last
      // swap.
      pendingChord = null;
      pendingChord = NoteSequencer.computeValues();
      // pendingCount becomes activeCount on the next swap.
      pendingCount = NoteSequencer.currentValue();
   }

   /**
    * Sends a note-on at startTick and a note-off at endTick for every pitch in activeChord.
    * Nothing is sent once the used memory reaches APApp.MEMORY_BUDGET, when startTick is after
    * endTick, or while pendingReady is false.
    */
   private static final void playPending() {
      int level = ObjectCodec.checkLevel;
      boolean abort = ObjectCodec.abortFlag;
      // The memory check comes first, so a call over budget sends no note-on and therefore needs
      // no note-off.
      int value = RuntimeDebugState.usedMemory();
      int bound = APApp.MEMORY_BUDGET;
      check: {
         if (!abort) {
            if (value >= bound) {
               return;
            }
            value = pendingStart;
            if (abort) {
               break check;
            }
            bound = pendingEnd;
         }
         // Example: pendingStart 96 with pendingEnd 95 sends nothing; equal start and end send
         // both events on the same tick.
         if (value > bound) {
            return;
         }
         value = pendingReady ? 1 : 0;
      }
      if (!abort) {
         if (value == 0) {
            return;
         }
         // The instrument is prepared once per play, before the volume update and any note-on.
         currentInstrument.prepare();
         // The loop count is the array length, not activeCount.
         value = activeChord.length;
      }
      int count = value;
      updateVolume(activeCount, pendingStart, count);
      int index = 0;
      while (true) {
         int current = index;
         while (true) {
            int note = 0;
            int limit = 0;
            int releasing;
            press: {
               if (current < count) {
                  // Example: with transpose 2, a table of 60, 64 and 67 sounds 62, 66 and 69. Any
                  // pitch of 128 or more is skipped.
                  int pitch = activeChord[index] + partOffset;
                  if (!abort) {
                     note = pitch;
                     limit = 128;
                     if (abort) {
                        releasing = 1;
                        break press;
                     }
                     if (note < limit) {
                        // The velocity depends on the pitch and on pendingNote's start tick, so
                        // pendingNote must be set whenever a pitch below 128 is pressed.
                        writeNoteOn(trackChannel, pitch, currentInstrument.noteVelocity(pitch, pendingNote.startTick), (long) pendingStart);
                     }
                     index++;
                  }
                  if (!abort) {
                     break;
                  }
               }
               current = 0;
               if (level != 0) {
                  continue;
               }
               // The release pass starts again from index 0.
               index = current;
               releasing = 0;
            }
            while (true) {
               if (releasing != 0) {
                  if (note >= limit) {
                     return;
                  }
                  // The release pass skips the same pitches as the press pass, so each note-on
                  // sent has a matching note-off.
                  int pitch = activeChord[index] + partOffset;
                  if (!abort) {
                     if (pitch < 128) {
                        // Every note-off goes out at pendingEnd, after all note-ons at
                        // pendingStart; activeChord must not change between the two passes.
                        writeNoteOff(trackChannel, pitch, (long) pendingEnd);
                     }
                     index++;
                  }
                  if (abort) {
                     return;
                  }
                  releasing = 0;
               } else {
                  note = index;
                  limit = count;
                  releasing = 1;
               }
            }
         }
      }
   }

   /**
    * Afterwards both fields refer to the same array until the next loadTables replaces
    * pendingChord.
    */
   private static final void swapBuffers() {
      activeChord = null;
      activeChord = pendingChord;
      // activeCount moves with the array, so updateVolume gets the count that belongs to the table
      // being played.
      activeCount = pendingCount;
   }
}
