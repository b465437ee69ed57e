/**
 * An OpeningRule variant that adds no behaviour beyond its constructor.
 */
public final class DisableMelodyAdlibRule extends OpeningRule {

   /**
    * Holds one int in the inherited mode field.
    */
   protected DisableMelodyAdlibRule(int mode) {
      this.mode = mode;
   }
}
