public final class SoundChannel extends AbstractBaseLayer {
  /**
   * Stores only the index. Everything else comes from AbstractBaseLayer.
   */
  protected SoundChannel(int paramInt) {
    this.index = paramInt;
  }
}
