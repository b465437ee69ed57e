import java.util.Vector;

public abstract class PitchedPartState {

   protected static int[] sharedValues;
   protected static int lowestPitch;
   protected static int highestPitch;
   protected static int sectionIndex;
   protected static int stepIndex;
   protected static int velocity;
   protected static int totalTicks;
   protected static boolean active;


   /**
    * Beat data comes from part entries 3 and 4, and velocity from pool entry 34. With abortFlag
    * clear, active is true exactly when group entry 14 holds an array.
    */
   protected static final void setupPattern(Vector group, Vector pool, TypedVector part, int totalTicks) {
      boolean checkLevel = ObjectCodec.abortFlag;
      loadPitchRange(part);
      velocity = ArrayUtils.getIntAt(pool, 34);
      int i = totalTicks;
      if(!checkLevel) {
         PitchedPartState.totalTicks = i;
         sharedValues = null;
         sharedValues = (int[])group.elementAt(14);
         if(sharedValues != null) {
            active = true;
            if(!checkLevel) {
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
