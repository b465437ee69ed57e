import java.util.Random;
import java.util.Vector;

public final class RandomUtil {

   private static final Random random = new Random();


   /**
    * Seeds from the millisecond clock, so two reseeds in the same millisecond repeat the sequence.
    */
   protected static final void reseedRandom() {
      random.setSeed(System.currentTimeMillis());
   }

   /**
    * Returns 0 to max inclusive. A negative max, or max at Integer.MAX_VALUE where max + 1
    * overflows, makes nextInt throw, and -1 is returned.
    */
   protected static final int nextBoundedInt(int max) {
      try {
         return random.nextInt(max + 1);
      } catch (IllegalArgumentException e) {
         return -1;
      }
   }

   // With fewer than two positive weights the first positive index is returned;
   // otherwise an index is drawn at random, by distinct weight when fallback is 0.
   protected static final int pickIndex(int[] weights, int fallback) {
      int checkLevel = ObjectCodec.checkLevel;
      boolean abortFlag = ObjectCodec.abortFlag;
      int positiveCount = 0;
      int lastPositive = -1;
      int max = 0;
      int count = weights.length;

      for(int i = 0; i < count; ++i) {
         int w = weights[i];
         if(abortFlag) {
            return w;
         }

         if(w > 0) {
            if(w > max) {
               max = w;
            }

            if(lastPositive == -1) {
               lastPositive = i;
            }

            ++positiveCount;
         }
      }

      // A nonzero checkLevel skips the positive-count rules and always uses weightedIndex.
      if(checkLevel != 0) {
         return weightedIndex(weights);
      }

      if(abortFlag) {
         return positiveCount;
      }

      // An empty array or one with no positive weight returns -1.
      if(positiveCount < 2) {
         return lastPositive;
      }

      if(fallback == 0) {
         return pickWeighted(weights);
      }

      return weightedIndex(weights);
   }

   // Groups the indices by their weight value, picks a group with a chance
   // proportional to that value and then a random index inside the group.
   private static final int pickWeighted(int[] weights) {
      Vector groupWeights = new Vector();
      Vector groups = new Vector();
      int weight = -1;
      int found = -1;
      int weightTotal = 0;
      int itemCount = weights.length;
      int bucketIdx = 0;

      for(int i = 0; i < itemCount; ++i) {
         if(weights[i] > 0) {
            weight = weights[i];
            found = ArrayUtils.indexOfInt(groupWeights, weight);
            if(found == -1) {
               ArrayUtils.appendInt(groupWeights, weight);
               Vector groupIndices = new Vector();
               ArrayUtils.appendInt(groupIndices, i);
               groups.addElement(groupIndices);
               weightTotal += weight;
            } else {
               ArrayUtils.appendInt((Vector)groups.elementAt(found), i);
            }
         }
      }

      int groupCount = groupWeights.size();
      // With a single group no roll is drawn and bucketIdx stays 0.
      if(groupCount > 1) {
         int cumulative = 0;
         // Roll runs 1 to weightTotal, and each distinct weight counts once. For example, {3,3,1}
         // gives total 4: rolls 1 to 3 pick index 0 or 1, roll 4 picks index 2.
         int roll = nextBoundedInt(weightTotal - 1) + 1;

         for(int i = 0; i < groupCount; ++i) {
            cumulative += ArrayUtils.getIntAt(groupWeights, i);
            if(cumulative >= roll) {
               bucketIdx = i;
               break;
            }
         }
      }

      Vector group = (Vector)groups.elementAt(bucketIdx);
      int pick = group.size() <= 1 ? 0 : nextBoundedInt(group.size() - 1);
      return ArrayUtils.getIntAt(group, pick);
   }

   // Entries below 1 take a share of 1, the others value * 100; a roll that lands
   // on an entry below 1 is thrown away and the walk starts again.
   protected static final int weightedIndex(int[] probs) {
      int probCount = probs.length;
      int totalProb = 0;

      for(int i = 0; i < probCount; ++i) {
         if(probs[i] < 1) {
            ++totalProb;
         } else {
            totalProb += probs[i] * 100;
         }
      }

      // Example: {0,2} gives total 1 + 200 = 201. Roll 0 hits index 0 and is redrawn, so only
      // index 1 is returned. Callers need an entry of 1 or more, or the redraw never ends. An
      // empty array returns -1.
      int roll = nextBoundedInt(totalProb - 1);
      int cumulativeProb = 0;

      for(int i = 0; i < probCount; ++i) {
         if(probs[i] < 1) {
            ++cumulativeProb;
         } else {
            cumulativeProb += probs[i] * 100;
         }

         if(roll < cumulativeProb) {
            if(probs[i] >= 1) {
               return i;
            }

            roll = nextBoundedInt(totalProb - 1);
            cumulativeProb = 0;
            // Set to -1 so the loop's increment restarts the walk at 0.
            i = -1;
         }
      }

      return -1;
   }

}
