/*
 * Navigates TrackLoader.trackList, a list of track Vectors whose element 0 holds an id, to fetch a
 * neighbouring track or its pending item and to read per-part slot values. rowAt finds a track by
 * id with indexOf and passes its position to pick. lookupSlot takes the following track through
 * sectionAt and reads a part's value from element 34. When the Adlib slot is active, it may also
 * raise the Adlib part's stored value to a minimum.
 */
import java.util.Vector;

public final class SlotTable {
   /**
    * Finds the track whose id equals sectionId and returns the pending item for its
    * neighbour. An unknown id behaves like track index 0.
    */
   protected static final Vector rowAt(int sectionId, int cursor) {
      return pick(indexOf(sectionId, 0), cursor);
   }

   protected static final int lookupSlot(int sectionIndex, int partIndex, int minimum, int fallback) {
      boolean abort = ObjectCodec.abortFlag;
      // Offset 1 makes sectionAt return the track after sectionIndex, or sectionIndex itself when
      // it is the last. Row element 30 holds the per-part states, and element 50 + n holds part n.
      Vector row = sectionAt(sectionIndex, 1);
      Vector part = (Vector) row.elementAt(50 + partIndex);
      int[] states = (int[]) row.elementAt(30);
      int value = states[partIndex];
      if (!abort) {
         // A state of -1 marks the part as unset, so fallback is returned instead of the part's
         // element 34.
         value = value == -1 ? fallback : ArrayUtils.getIntAt(part, 34);
      }
      int result = value;
      // Only a MelodyPart part adjusts Adlib, and only when the Adlib slot's state is 1. The
      // returned value is unchanged either way.
      int variant = part instanceof MelodyPart ? 1 : 0;
      if (!abort) {
         if (variant == 0) {
            return result;
         }
         variant = ListBuilder.indexOfName("Adlib");
      }
      int adlib = variant;
      Object entry = states;
      if (!abort) {
         if (((int[]) entry)[adlib] != 1) {
            return result;
         }
         entry = row.elementAt(50 + adlib);
      }
      // raise the Adlib part's value to at least the given minimum
      Vector adlibPart = (Vector) entry;
      // Example: a stored 3 with minimum 5 gives extra 2 and stores 5, while a stored 7 is left at
      // 7.
      int current = ArrayUtils.getIntAt(adlibPart, 34);
      int target = minimum;
      int base = current;
      int extra;
      if (!abort) {
         if (target <= base) {
            extra = 0;
         } else {
            target = minimum;
            base = current;
            extra = target - base;
         }
      } else {
         extra = target - base;
      }
      ArrayUtils.setIntAt(adlibPart, 34, current + extra);
      return result;
   }

   private static final int indexOf(int key, int from) {
      int level = ObjectCodec.checkLevel;
      boolean abort = ObjectCodec.abortFlag;
      // Scans linearly from index from and returns the first position whose element 0 equals key,
      // or -1 when none matches.
      int found = -1;
      int size = TrackLoader.trackList.size();
      int index = from;
      outer: while (true) {
         int current = index;
         do {
            search: {
               if (current < size) {
                  int id = ArrayUtils.getIntAt((Vector) TrackLoader.trackList.elementAt(index), 0);
                  if (!abort) {
                     if (id == key) {
                        found = index;
                        if (!abort) {
                           break search;
                        }
                     }
                     index++;
                  }
                  if (!abort) {
                     continue outer;
                  }
               }
            }
            current = found;
         } while (level != 0);
         return current;
      }
   }

   private static final Vector pick(int baseIndex, int cursor) {
      boolean abort = ObjectCodec.abortFlag;
      int value = cursor;
      int target;
      if (!abort) {
         // A negative cursor steps back one track, clamped at 0. An unknown id from rowAt arrives
         // here as -1 and also lands on track 0.
         if (value < 0) {
            int previous = baseIndex;
            if (!abort) {
               previous = previous > 0 ? baseIndex - 1 : 0;
            }
            target = previous;
            if (!abort) {
               int id = ArrayUtils.getIntAt((Vector) TrackLoader.trackList.elementAt(target % TrackLoader.trackList.size()), 0);
               return (Vector) TrackLoader.pendingItems.elementAt(id % TrackLoader.pendingItems.size());
            }
         }
         value = baseIndex;
      }
      // Otherwise the position steps forward one but stays put on the last track. With five
      // tracks, index 2 gives 3 and index 4 stays 4.
      int last = TrackLoader.trackList.size() - 1;
      int next;
      if (!abort) {
         if (value >= last) {
            next = baseIndex;
         } else {
            value = baseIndex;
            last = 1;
            next = value + last;
         }
      } else {
         next = value + last;
      }
      target = next;
      int id = ArrayUtils.getIntAt((Vector) TrackLoader.trackList.elementAt(target % TrackLoader.trackList.size()), 0);
      // The chosen track's id, not its position, picks the pending item modulo the pending list
      // size, so id 7 with three items gives item 1.
      return (Vector) TrackLoader.pendingItems.elementAt(id % TrackLoader.pendingItems.size());
   }

   protected static final Vector sectionAt(int index, int offset) {
      boolean abort = ObjectCodec.abortFlag;
      int value = offset;
      int target;
      if (!abort) {
         // Steps the same way as pick, except that a negative offset at index 0 or below keeps
         // index rather than 0, and the track itself is returned.
         if (value < 0) {
            int previous = index;
            if (!abort) {
               previous = previous > 0 ? index - 1 : index;
            }
            target = previous;
            if (!abort) {
               return (Vector) TrackLoader.trackList.elementAt(target % TrackLoader.trackList.size());
            }
         }
         value = index;
      }
      int last = TrackLoader.trackList.size() - 1;
      int next;
      if (!abort) {
         if (value >= last) {
            next = index;
         } else {
            value = index;
            last = 1;
            next = value + last;
         }
      } else {
         next = value + last;
      }
      target = next;
      return (Vector) TrackLoader.trackList.elementAt(target % TrackLoader.trackList.size());
   }
}
