/**
 * A DrumPart built either from three named notes, each with a note number, velocity and boost,
 * passed on with the tag "HiHat", or from a typed vector, and reporting kind 411.
 */
public final class HiHatSound extends DrumPart {
  protected HiHatSound(int channel, String name, int note, int velocity, int boost, String secondName, int secondNote, int secondVelocity, int secondBoost, String thirdName, int thirdNote, int thirdVelocity, int thirdBoost) {
    super(channel, name, note, velocity, boost, secondName, secondNote, secondVelocity, secondBoost, thirdName, thirdNote, thirdVelocity, thirdBoost, "HiHat");
  }
  
  protected HiHatSound(TypedVector source) {
    super(source);
  }
  
  protected final int getKind() {
    return 411;
  }
}
