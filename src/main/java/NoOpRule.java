/**
 * An OpeningRule that stores only the mode given at construction.
 */
public final class NoOpRule extends OpeningRule {

   protected NoOpRule(int mode) {
      this.mode = mode;
   }
}
