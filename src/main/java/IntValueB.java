public final class IntValueB extends OpeningRule {

   protected IntValueB(int value) {
      this.depth = value;
   }
}
