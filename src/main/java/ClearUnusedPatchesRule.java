/**
 * An OpeningRule subclass built from a single int passed to its constructor.
 */
public final class ClearUnusedPatchesRule extends OpeningRule {
  /**
   * Stores only the mode. Everything else comes from OpeningRule.
   */
  protected ClearUnusedPatchesRule(int mode) {
    this.mode = mode;
  }
}
