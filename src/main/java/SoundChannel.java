public final class SoundChannel extends AbstractBaseLayer {
  /**
   * Stores only the depth. Everything else comes from AbstractBaseLayer.
   */
  protected SoundChannel(int depth) {
    this.depth = depth;
  }
}
