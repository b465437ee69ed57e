/**
 * A drum row stored as a 13-slot vector. Slot 0 holds the channel, and then three voices follow,
 * each taking four slots: a name, a note, a velocity and a boost. The label is set before the size
 * is fixed. The vector constructor rebuilds a row from existing data through the parent.
 */
public abstract class DrumPart extends AbstractRow {

   /**
    * Fixed 13-entry layout, with strings at 1, 5 and 9 and ints elsewhere. Readers such as
    * loadPitchRange take entries 3 and 4 by position.
    */
   protected DrumPart(int channel, String name, int note, int velocity, int boost, String secondName, int secondNote, int secondVelocity, int secondBoost, String thirdName, int thirdNote, int thirdVelocity, int thirdBoost, String label) {
      this.label = label;
      this.setSize(13);
      ArrayUtils.setIntAt(this, 0, channel);
      this.setElementAt(name, 1);
      ArrayUtils.setIntAt(this, 2, note);
      ArrayUtils.setIntAt(this, 3, velocity);
      ArrayUtils.setIntAt(this, 4, boost);
      this.setElementAt(secondName, 5);
      ArrayUtils.setIntAt(this, 6, secondNote);
      ArrayUtils.setIntAt(this, 7, secondVelocity);
      ArrayUtils.setIntAt(this, 8, secondBoost);
      this.setElementAt(thirdName, 9);
      ArrayUtils.setIntAt(this, 10, thirdNote);
      ArrayUtils.setIntAt(this, 11, thirdVelocity);
      ArrayUtils.setIntAt(this, 12, thirdBoost);
   }

   protected DrumPart(TypedVector data) {
      super(data);
   }
}
