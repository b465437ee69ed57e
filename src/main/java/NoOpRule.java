public final class NoOpRule extends OpeningRule {

   protected NoOpRule(int value) {
      this.mode = value;
   }
}
