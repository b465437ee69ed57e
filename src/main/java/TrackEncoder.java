/**
 * Encodes one track on a separate thread. Its only output is the static
 * ListenerProfile.sharedBuffer, which run overwrites when encoding succeeds.
 */
public final class TrackEncoder extends Thread {
  private Track track;

  /**
   * run() encodes this track into ListenerProfile.sharedBuffer; loadProfile joins it.
   */
  protected TrackEncoder(Track track) {
    this.track = track;
  }

  public final void run() {
    try {
      ListenerProfile.sharedBuffer = ListenerProfile.encodeTrack(track);
    } catch (Exception e) {
      // encoding failures leave the shared buffer unchanged
    }
  }
}
