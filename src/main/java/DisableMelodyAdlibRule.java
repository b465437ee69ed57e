public final class DisableMelodyAdlibRule extends OpeningRule {

   /**
    * Holds one int in the inherited depth field.
    */
   protected DisableMelodyAdlibRule(int val) {
      this.depth = val;
   }
}
