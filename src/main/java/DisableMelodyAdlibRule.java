public final class DisableMelodyAdlibRule extends OpeningRule {

   /**
    * Holds one int in the inherited mode field.
    */
   protected DisableMelodyAdlibRule(int val) {
      this.mode = val;
   }
}
