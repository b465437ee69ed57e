/*
 * Builds one shared table that pairs source elements with target elements by exact runtime class,
 * partly at random, and then uses it to assemble new sequences. build replaces the table, and
 * collectObjects and collectInts then walk it in order, taking each item from one of two parallel
 * lists chosen by the entry's side. containsEntry, indexOfClass and addClassEntry are helpers used
 * only while the table is being built. build must run before any method that reads the table, and
 * resetTable clears it through ArrayUtils.clearVector.
 */
import java.util.Vector;

/**
 * Keeps one shared table of EntryRef entries. An entry's side is 0 for a source element and 1 for a
 * target element, and its index is its position in that list. A source entry may carry its matched
 * target index as its match.
 */
public final class EntryTable {

   /**
    * Static and shared by all callers; it stays null until build runs, so containsEntry,
    * collectObjects and collectInts would throw NullPointerException on entries.size() before
    * that.
    */
   private static Vector entries;

   /**
    * Each call discards the previous table and builds a new one from the given lists.
    */
   protected static final void build(Vector sources, Vector targets, int limit) {
      buildTable(sources, targets, limit);
   }

   // Pairs source elements with target elements of the same class, then adds random target-only entries
   // and trims the table to the given limit.
   private static final void buildTable(Vector sources, Vector targets, int limit) {
      // The flow described in the comments below is the one taken when ObjectCodec.checkLevel is 0
      // and ObjectCodec.abortFlag is false.
      int level = ObjectCodec.checkLevel;
      int abort = ObjectCodec.abortFlag ? 1 : 0;
      // A new Vector is created here, so entries from an earlier build never carry over.
      entries = new Vector();
      int sourceCount = sources.size();
      int sourceIndex = 0;
      while(true) {
         Vector list = null;
         int state;
         // State 0 handles sources[sourceIndex]. State 1 is reached once every source has been
         // handled, and it moves on to the target pass.
         if(sourceIndex < sourceCount) {
            list = targets;
            state = 0;
         } else {
            state = 1;
         }

         while(true) {
            int count;
            if(state != 0) {
               list = targets;
               if(level != 0) {
                  state = 0;
                  continue;
               }

               // The size of targets becomes targetCount for the target pass below.
               count = list.size();
            } else {
               // Finds the first target whose class equals this source's class exactly, or -1.
               int found = indexOfClass(list, sources.elementAt(sourceIndex).getClass(), 0);
               // One roll is drawn for every source, whether or not a matching target was found.
               int roll = RandomUtil.nextBoundedInt(3);
               count = found;
               if(abort == 0) {
                  int bound = -1;
                  placed: {
                     if(abort == 0) {
                        // This branch runs only when a same-class target exists.
                        if(count != bound) {
                           int pick = roll;
                           if(abort == 0) {
                              // When the roll is below 3, the source is recorded with its match.
                              // For example, source 2 whose class first appears at target 5, with
                              // a roll of 1, gives EntryRef(0, 2, 5).
                              if(pick < 3) {
                                 entries.addElement(new EntryRef(0, sourceIndex, found));
                                 if(abort == 0) {
                                    break placed;
                                 }
                              }

                              pick = found;
                           }

                           // Otherwise no source entry is written, and a target entry is added
                           // instead, starting the search at the matched target.
                           addClassEntry(pick, targets, sources.elementAt(sourceIndex).getClass());
                           if(abort == 0) {
                              break placed;
                           }
                        }

                        count = roll;
                        bound = 3;
                     }

                     if(count < bound) {
                        entries.addElement(new EntryRef(0, sourceIndex));
                     }
                  }

                  ++sourceIndex;
                  if(abort != 0) {
                     state = 1;
                     continue;
                  }

                  // Leaves the inner loop, and the outer loop then handles the next source, or
                  // switches to the target pass once all sources are done.
                  break;
               }
            }

            int targetCount = count;
            int targetIndex = 0;
            Vector table;
            int newSize;
            while(true) {
               trim: {
                  int found;
                  int bound;
                  check: {
                     if(targetIndex < targetCount) {
                        // Reverse lookup: the first source whose class equals this target's class.
                        found = indexOfClass(sources, targets.elementAt(targetIndex).getClass(), 0);
                        bound = -1;
                        if(abort != 0) {
                           break check;
                        }

                        int unmatched;
                        decide: {
                           if(abort == 0) {
                              // A target whose class appears in no source is always a candidate
                              // for a target-only entry.
                              if(found == bound) {
                                 unmatched = 1;
                                 if(abort == 0) {
                                    break decide;
                                 }
                              }

                              // found and bound are reused here as containsEntry's side (1) and
                              // index (targetIndex).
                              found = 1;
                              bound = targetIndex;
                           }

                           // Looks for a side-1 entry with this index and for any entry whose
                           // match equals this index. A target already in the table, either way,
                           // is not added again.
                           int contained = containsEntry(found, bound, true) ? 1 : 0;
                           if(abort == 0) {
                              if(contained == 0) {
                                 unmatched = 1;
                                 if(abort != 0) {
                                    contained = 0;
                                    unmatched = contained;
                                 }
                              } else {
                                 contained = 0;
                                 unmatched = contained;
                              }
                           } else {
                              unmatched = contained;
                           }
                        }

                        int chance = unmatched;
                        addSecond: {
                           if(abort == 0) {
                              if(chance == 0) {
                                 break addSecond;
                              }

                              // A candidate is added only when this second roll equals 3 exactly.
                              // For example, target 4 whose class is absent from sources, with a
                              // roll of 3, gives EntryRef(1, 4).
                              chance = RandomUtil.nextBoundedInt(3);
                           }

                           if(chance == 3) {
                              entries.addElement(new EntryRef(1, targetIndex));
                           }
                        }

                        ++targetIndex;
                        if(abort == 0) {
                           continue;
                        }
                     }

                     table = entries;
                     newSize = abort;
                     if(level != 0) {
                        break;
                     }

                     if(newSize != 0) {
                        break trim;
                     }

                     // A table of limit entries or fewer is returned unchanged.
                     found = table.size();
                     bound = limit;
                  }

                  if(found <= bound) {
                     return;
                  }

                  table = entries;
               }

               newSize = limit;
               break;
            }

            // Cuts entries off the end of the table. With 7 entries and a limit of 5, the last two
            // are dropped. A negative limit makes Vector.setSize throw
            // ArrayIndexOutOfBoundsException.
            table.setSize(newSize);
            return;
         }
      }
   }

   /**
    * Returns the first index at or after start whose element has exactly the class type.
    * Subclasses do not match. The result is -1 when nothing matches or start is at or past the
    * end. For example, if list is [A, B, A], a search for A from 1 gives 2.
    */
   private static final int indexOfClass(Vector list, Class type, int start) {
      int level = ObjectCodec.checkLevel;
      boolean abort = ObjectCodec.abortFlag;
      int found = -1;
      int size = list.size();
      int index = start;
      scan:
      while(true) {
         int state;
         if(index < size) {
            int result = list.elementAt(index).getClass().equals(type) ? 1 : 0;
            if(abort) {
               return result;
            }

            if(!abort) {
               if(result == 0) {
                  state = 1;
               } else {
                  result = index;
                  found = result;
                  state = 0;
               }
            } else {
               found = result;
               state = 0;
            }
         } else {
            state = 2;
         }

         while(true) {
            // State 0 means a hit was found and leads to state 2, state 1 moves to the next index,
            // and state 2 returns the result.
            switch(state) {
            case 0:
               if(abort) {
                  state = 1;
                  continue;
               }

               state = 2;
               continue;
            case 1:
               ++index;
               if(abort) {
                  state = 2;
                  continue;
               }

               continue scan;
            default:
               if(level == 0) {
                  return found;
               }

               state = 0;
               continue;
            }
         }
      }
   }

   /**
    * Starting at index, finds the first element of class type in list that is not yet a side-1
    * entry in the table, and adds it as a target entry. An index of -1 adds nothing.
    */
   private static final void addClassEntry(int index, Vector list, Class type) {
      int level = ObjectCodec.checkLevel;
      boolean abort = ObjectCodec.abortFlag;
      int result;
      while(true) {
         if(index != -1) {
            result = containsEntry(1, index, false) ? 1 : 0;
            if(abort) {
               break;
            }

            if(result != 0) {
               // A target that is already taken is skipped by searching again from the next
               // position.
               index = indexOfClass(list, type, index + 1);
               if(!abort) {
                  continue;
               }
            }
         }

         if(level != 0) {
            return;
         }

         result = index;
         break;
      }

      // When no free same-class target remains, the search ends at -1 and nothing is added.
      if(result != -1) {
         entries.addElement(new EntryRef(1, index));
      }
   }

   /**
    * Returns true when an entry with side kind has this index. When checkSecond is set, it also
    * returns true when any entry's match equals this index, whatever that entry's side.
    */
   private static final boolean containsEntry(int kind, int index, boolean checkSecond) {
      boolean abort = ObjectCodec.abortFlag;
      int size = entries.size();
      int position = 0;
      int value;
      while(position < size) {
         EntryRef entry = (EntryRef)entries.elementAt(position);
         value = entry.getSide();
         if(abort) {
            return (value & 1) != 0;
         }

         if(!abort) {
            if(value == kind) {
               value = entry.getIndex();
               if(!abort) {
                  if(value == index) {
                     return true;
                  }

                  // If the side differs, or the index does not match, the match field is still
                  // checked when checkSecond asks for it.
                  value = checkSecond ? 1 : 0;
               }
            } else {
               value = checkSecond ? 1 : 0;
            }
         }

         second: {
            if(!abort) {
               if(value == 0) {
                  break second;
               }

               // getMatch is compared with the same index, which links a source entry to the
               // target it was paired with.
               value = entry.getMatch();
            }

            if(abort) {
               return (value & 1) != 0;
            }

            if(value == index) {
               return true;
            }
         }

         ++position;
         if(abort) {
            break;
         }
      }

      return false;
   }

   /**
    * Builds a new Vector with one item per table entry, in table order. For each entry the item is
    * taken from first or second at offset plus the entry's index. The table itself is not changed.
    */
   protected static final Vector collectObjects(Vector first, Vector second, int offset, boolean copySecond, boolean mixEarly) {
      boolean abort = ObjectCodec.abortFlag;
      Vector result = new Vector();
      int size = entries.size();
      int index = 0;
      Vector list;
      while(index < size) {
         list = entries;
         if(abort) {
            return list;
         }

         EntryRef entry = (EntryRef)list.elementAt(index);
         int value = entry.getSide();
         Vector chosen;
         choose: {
            if(!abort) {
               // Target-side entries always read from second.
               if(value != 0) {
                  chosen = second;
                  break choose;
               }

               // With mixEarly, source entries in the first four table positions (0 to 3) read
               // from second, and those from position 4 onward read from first. Without it, source
               // entries always read from first.
               value = mixEarly ? 1 : 0;
            }

            if(!abort) {
               if(value == 0) {
                  chosen = first;
                  break choose;
               }

               value = index;
            }

            if(value < 4) {
               chosen = second;
            } else {
               chosen = first;
            }
         }

         // The offset applies to both lists. An index past the end of the chosen list throws
         // ArrayIndexOutOfBoundsException.
         Object item = chosen.elementAt(offset + entry.getIndex());
         int test = entry.getSide();
         if(!abort) {
            if(test == 1) {
               // Only target-side items are passed through ArrayUtils.copyObject, and only when
               // copySecond is set.
               test = copySecond ? 1 : 0;
               if(!abort) {
                  if(test != 0) {
                     item = ArrayUtils.copyObject(item);
                  }

                  test = item instanceof Vector ? 1 : 0;
               }
            } else {
               test = item instanceof Vector ? 1 : 0;
            }
         }

         // Only Vector, TypedVector and InstrumentBase items are kept. Other items are dropped, so
         // the result can be shorter than the table and later items shift left.
         add: {
            if(!abort) {
               if(test != 0) {
                  result.addElement(item);
                  break add;
               }

               test = item instanceof TypedVector ? 1 : 0;
            }

            if(!abort) {
               if(test != 0) {
                  result.addElement(item);
                  break add;
               }

               test = item instanceof InstrumentBase ? 1 : 0;
            }

            if(test != 0) {
               result.addElement(item);
            }
         }

         ++index;
         if(abort) {
            break;
         }
      }

      return result;
   }

   /**
    * Builds an int array with one value per table entry, in table order. Each value is
    * chosen[entry index], with no offset.
    */
   protected static final int[] collectInts(int[] first, int[] second, boolean mixEarly) {
      int level = ObjectCodec.checkLevel;
      boolean abort = ObjectCodec.abortFlag;
      int size = entries.size();
      // The result has exactly one slot per entry. An empty table gives an empty array.
      int[] result = new int[size];
      int index = 0;
      while(true) {
         Object item = null;
         int state;
         if(index < size) {
            item = entries.elementAt(index);
            state = 0;
         } else {
            state = 1;
         }

         while(true) {
            if(state != 0) {
               item = result;
               if(level == 0) {
                  return (int[])item;
               }

               state = 0;
               continue;
            }

            EntryRef entry = (EntryRef)item;
            int value = entry.getSide();
            int[] chosen;
            choose: {
               if(!abort) {
                  if(value != 0) {
                     chosen = second;
                     break choose;
                  }

                  value = mixEarly ? 1 : 0;
               }

               if(!abort) {
                  if(value == 0) {
                     chosen = first;
                     break choose;
                  }

                  value = index;
               }

               // Same rule as collectObjects, except that the cutoff is 7: with mixEarly, source
               // entries in positions 0 to 6 read from second.
               if(value < 7) {
                  chosen = second;
               } else {
                  chosen = first;
               }
            }

            result[index] = chosen[entry.getIndex()];
            ++index;
            if(!abort) {
               break;
            }

            state = 1;
         }
      }
   }

   /**
    * Does not read the shared table. The list is chosen by the side that
    * RandomUtil.nextBoundedInt(1) gives, and the row is that list's element at index, cast to
    * int[].
    */
   protected static final int[] getInts(Vector first, Vector second, int index) {
      EntryRef entry = new EntryRef(RandomUtil.nextBoundedInt(1), index);
      int[] row = (int[])(entry.getSide() == 0 ? first : second).elementAt(entry.getIndex());
      return row;
   }

   /**
    * Picks the list the same way as getInts, then reads the value through ArrayUtils.getIntAt.
    */
   protected static final int getInt(Vector first, Vector second, int index) {
      EntryRef entry = new EntryRef(RandomUtil.nextBoundedInt(1), index);
      int value = ArrayUtils.getIntAt(entry.getSide() == 0 ? first : second, entry.getIndex());
      return value;
   }

   /**
    * The table becomes whatever ArrayUtils.clearVector returns for it, and build must run again
    * before the table is read.
    */
   protected static final void resetTable() {
      entries = ArrayUtils.clearVector(entries);
   }
}
