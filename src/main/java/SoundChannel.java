public final class SoundChannel extends OpeningRule {
  /**
   * Stores only the depth. Everything else comes from OpeningRule.
   */
  protected SoundChannel(int paramInt) {
    this.depth = paramInt;
  }
}
