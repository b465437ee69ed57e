public final class IntValueA extends AbstractBaseLayer {

   /**
    * Holds one int in the inherited depth field.
    */
   protected IntValueA(int val) {
      this.depth = val;
   }
}
