public final class TrackEncoder extends Thread {
  private Track source;

  /**
   * run() encodes this track into ListenerProfile.sharedBuffer; advance joins it.
   */
  protected TrackEncoder(Track source) {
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
