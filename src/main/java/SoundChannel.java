public final class SoundChannel extends AbstractBaseLayer {
  /**
   * Stores only the depth. Everything else comes from AbstractBaseLayer.
   */
  protected SoundChannel(int paramInt) {
    this.depth = paramInt;
  }
}
