public final class IntValueA extends AbstractBaseLayer {

   /**
    * Holds one int in the inherited value field.
    */
   protected IntValueA(int val) {
      this.value = val;
   }
}
