public final class IntValueA extends OpeningRule {

   /**
    * Holds one int in the inherited depth field.
    */
   protected IntValueA(int val) {
      this.depth = val;
   }
}
