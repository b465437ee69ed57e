public final class LoaderThread extends Thread {
  private Track source;

  /**
   * run() encodes this track into ListenerProfile.sharedBuffer; advance joins it.
   */
  protected LoaderThread(Track source) {
    this.source = source;
  }

  public final void run() {
    try {
      ListenerProfile.sharedBuffer = ListenerProfile.encodeTrack(source);
    } catch (Exception e) {
      // encoding failures leave the shared buffer unchanged
    }
  }
}
