public final class IntValueB extends AbstractBaseLayer {

   protected IntValueB(int value) {
      this.depth = value;
   }
}
