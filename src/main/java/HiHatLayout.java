/**
 * Builds two per-position tables for a hi-hat pattern: layoutContent fills weights from type, step
 * and divisor, and onLoaded fills table from lowBase, midBase and highBase. Both walk positions 0,
 * step, 2·step up to size, so step must be positive for the walks to end. Values come from
 * RandomUtil draws, so each call gives a new pattern. A layout is made either from a source and
 * type or from serialized bytes.
 */
public final class HiHatLayout extends EnvelopeBase {
   /**
    * Passes source and type to EnvelopeBase; type later picks the weight pattern in layoutContent.
    */
   protected HiHatLayout(TypedVector source, int type) {
      super(source, type);
   }

   /**
    * Fills weights with one of two patterns chosen by type.
    */
   protected final void layoutContent() {
      int level = ObjectCodec.checkLevel;
      boolean abort = ObjectCodec.abortFlag;
      // A new array each call, so any position the pattern skips stays 0.
      this.weights = new int[this.size];
      int style = this.type;
      int position;
      int finished;
      base: {
         int random;
         int offset;
         accent: {
            plain: {
               if (!abort) {
                  // Styles 46, 48, 51 and 53 start every step at 90, then may stress step
                  // positions that fall in the first 12 of each bar.
                  if (style != 46) {
                     style = this.type;
                     if (!abort) {
                        if (style != 48) {
                           style = this.type;
                           if (!abort) {
                              if (style != 51) {
                                 random = this.type;
                                 offset = 53;
                                 if (abort) {
                                    break accent;
                                 }
                                 if (random != offset) {
                                    break plain;
                                 }
                              }
                              style = 90;
                           }
                        } else {
                           style = 90;
                        }
                     }
                  } else {
                     style = 90;
                  }
               }
               // For the four styles, style now holds 90, the base every position gets before
               // stressing.
               int fillValue = style;
               ArrayUtils.fill(this.weights, fillValue);
               position = RandomUtil.nextBoundedInt(2);
               int choice = position;
               stress: {
                  if (!abort) {
                     if (choice <= 0) {
                        break stress;
                     }
                     choice = position;
                  }
                  if (!abort) {
                     // A draw of 1 stresses with 50 and any other positive draw with 10. A draw of
                     // 0 leaves the 90s untouched.
                     choice = choice == 1 ? 50 : 10;
                  }
                  int stressValue = choice;
                  int index = 0;
                  while (index < this.size) {
                     int beat = index % this.divisor;
                     int limit = 12;
                     if (!abort) {
                        if (beat < limit) {
                           this.weights[index] = stressValue;
                        }
                        beat = index;
                        limit = this.step;
                     }
                     // Example: with step 4 and divisor 16, indices 0, 4 and 8 are stressed and
                     // 12 is not.
                     index = beat + limit;
                     if (abort) {
                        break;
                     }
                  }
               }
               // The pattern is complete here; finished 1 makes the loop below return at once when
               // checkLevel is 0.
               if (!abort) {
                  finished = 1;
                  break base;
               }
            }
            // Other styles leave non-step positions at 0, and the first step gets 85 plus
            // nextBoundedInt(20).
            random = RandomUtil.nextBoundedInt(20);
            offset = 85;
         }
         // Slot 0 is the only position that gets the 85-based value, since the walk below starts
         // at step.
         this.weights[0] = random + offset;
         position = this.step;
         finished = 0;
      }
      // Writes every step position from step up to size; with size 16, step 4 and divisor 8,
      // positions 4, 8 and 12 are written, and 8 counts as a bar start.
      while (true) {
         if (finished != 0) {
            if (level == 0) {
               return;
            }
         } else {
            // Reaching size ends the walk; the method then returns when checkLevel is 0.
            if (position >= this.size) {
               finished = 1;
               continue;
            }
            int beat = position % this.divisor;
            int value;
            if (!abort) {
               // Bar starts get 70 plus nextBoundedInt(20), and other step positions get 65 plus
               // nextBoundedInt(25).
               if (beat == 0) {
                  value = RandomUtil.nextBoundedInt(20) + 70;
                  if (abort) {
                     beat = RandomUtil.nextBoundedInt(25) + 65;
                     value = beat;
                  }
               } else {
                  beat = RandomUtil.nextBoundedInt(25) + 65;
                  value = beat;
               }
            } else {
               value = beat;
            }
            this.weights[position] = value;
            position += this.step;
         }
         if (abort) {
            finished = 1;
            continue;
         }
         finished = 0;
      }
   }

   /**
    * Every position starts at lowBase, and step positions after the first are rerolled.
    */
   protected final void onLoaded() {
      boolean abort = ObjectCodec.abortFlag;
      // A fresh table on every load, sized like weights.
      this.table = new int[this.size];
      // Positions between steps keep lowBase.
      ArrayUtils.fill(this.table, this.lowBase);
      this.table[0] = this.lowBase;
      // Starting at step keeps slot 0 at lowBase without a draw.
      int index = this.step;
      while (index < this.size) {
         int roll = RandomUtil.nextBoundedInt(8);
         int[] target = this.table;
         int slot = index;
         int value = roll;
         int limit = 5;
         if (!abort) {
            // Draws below 5 keep lowBase, draws from 5 to 7 give midBase, and only a draw of
            // 8 or more gives highBase.
            if (value < limit) {
               value = this.lowBase;
            } else {
               value = roll;
               if (!abort) {
                  limit = 8;
                  value = value < limit ? this.midBase : this.highBase;
               }
            }
         } else {
            value = value < limit ? this.midBase : this.highBase;
         }
         target[slot] = value;
         index += this.step;
         if (abort) {
            break;
         }
      }
   }

   /**
    * Fixed value 211 for this layout, independent of size and type.
    */
   protected final int computeLength() {
      return 211;
   }

   /**
    * Restores the layout from serialized bytes; the fields come from deserialize, not from a
    * source.
    */
   protected HiHatLayout(byte[] data) {
      this.deserialize(data);
   }
}
