/*
 * Keeps the pitch range, scale, tick timing and an active flag for a pitched part in static fields
 * that subclasses share, all filled in one pass by setupPattern. Because every field is static,
 * each setup replaces the values that every subclass sees.
 */
import java.util.Vector;

public abstract class PitchedPartState {

   protected static int[] customScale;
   protected static int lowestPitch;
   protected static int highestPitch;
   protected static int chordDegree;
   protected static int transposition;
   protected static int tickShift;
   protected static int totalTicks;
   protected static boolean active;


   /**
    * The pitch range comes from track entries 3 and 4, and tickShift from part entry 34. With abortFlag
    * clear, active is true exactly when section entry 14 holds an array.
    */
   protected static final void setupPattern(Vector section, Vector part, TypedVector track, int totalTicks) {
      boolean abort = ObjectCodec.abortFlag;
      loadPitchRange(track);
      tickShift = ArrayUtils.getIntAt(part, 34);
      int i = totalTicks;
      if(!abort) {
         // totalTicks is replaced only when abortFlag is clear; otherwise the earlier value stays.
         PitchedPartState.totalTicks = i;
         customScale = null;
         // A null entry leaves active false below, and any value that is neither null nor an int
         // array throws ClassCastException.
         customScale = (int[])section.elementAt(14);
         if(customScale != null) {
            active = true;
            if(!abort) {
               return;
            }
         }

         i = 0;
      }

      active = (i & 1) != 0;
   }

   /**
    * These are the same entries DrumPatternBuilder copies into slots 0 and 1.
    */
   protected static final void loadPitchRange(TypedVector data) {
      lowestPitch = ArrayUtils.getIntAt(data, 3);
      highestPitch = ArrayUtils.getIntAt(data, 4);
   }
}
