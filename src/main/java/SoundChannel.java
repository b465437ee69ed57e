public final class SoundChannel extends OpeningRule {
  /**
   * Stores only the mode. Everything else comes from OpeningRule.
   */
  protected SoundChannel(int paramInt) {
    this.mode = paramInt;
  }
}
