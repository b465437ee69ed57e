public final class ClearUnusedPatchesRule extends AbstractBaseLayer {
  /**
   * Stores only the depth. Everything else comes from AbstractBaseLayer.
   */
  protected ClearUnusedPatchesRule(int depth) {
    this.depth = depth;
  }
}
