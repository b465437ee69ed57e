import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Command;

/**
 * Loader state lives in static fields shared by the app, the worker thread and the frame loop. The
 * constructor restores or creates the profile before the instrument data is read.
 */
public final class InstrumentLoader extends RuntimeDebugState {
  protected static boolean holdQueue;

  public static APApp app;
  public static String entryKind;
  public static int styleLow;
  public static int styleHigh;
  public static int familiarity;
  public static int lastFamiliarity;
  public static boolean dirty;
  // Devices with room for longer songs; MusicTrackCompiler then uses the extended event limit.
  public static boolean highCapacity;
  public static volatile int frameCounter = -1;
  public static volatile boolean cancelled;
  public static volatile boolean loaded;
  public static volatile boolean started, ready;
  public static volatile boolean finished;
  public static long timestamp;

  public InstrumentLoader(APApp app) {
    InstrumentLoader.app = app;
    Controller.flush();
    initState();

    byte[] bytes = null;
    InputStream stream = null;
    try {
      // getResourceAsStream returns null when the resource is absent. In that case bytes stays
      // null and null is what PieceQueue.initialize receives.
      stream = getClass().getResourceAsStream("/instruments.mip");
    } catch (NullPointerException e) {
      stream = null;
    }

    try {
      if (ObjectCodec.abortFlag || stream != null) {
        bytes = new byte[stream.available()];
        new DataInputStream(stream).readFully(bytes, 0, bytes.length);
      }
    } catch (IOException e) {
      // a failed or short read hands on no data, as if the resource were absent
      bytes = null;
    } finally {
      try { if (stream != null) stream.close(); } catch (IOException e) { }
    }

    PieceQueue.initialize(bytes);
  }

  /**
   * With no saved state, starts at mode 1, secondary mode 0, with a fresh profile, and starts the
   * worker. Otherwise the profile and both modes come from the saved state, and the profile is taken
   * before it is cleared.
   */
  private final void initState() {
    boolean alternate = ObjectCodec.abortFlag;
    SavedState saved = Controller.loadSavedState();
    if (alternate || saved == null) {
      if (!alternate) {
        setMode(1);
        setSecondaryMode(0);
        PieceQueue.profile = new ListenerProfile(63, new PointPair(46, 4), 1, -1);
      }
      registerProfiles();
    } else {
      PieceQueue.profile = saved.getProfile();
      setMode(saved.getMode());
      setSecondaryMode(saved.getSecondaryMode());
      saved.clearProfile();
    }

    ListenerProfile profile = PieceQueue.profile;
    if (!alternate) {
      applyProfile(profile);
      // Only platforms 1 and 3 commit the buffer here; advance applies the same rule.
      if (APApp.THREAD_COUNT != 1 && APApp.THREAD_COUNT != 3) {
        return;
      }
      profile = PieceQueue.profile;
    }
    profile.commitBuffer();
  }

  /**
   * Publishes the profile's style, width and familiarity, then locks and disables its current track.
   * holdQueue is only ever set here; composeNext clears it. The app is notified last so it sees the
   * new values.
   */
  private static final void applyProfile(ListenerProfile profile) {
    boolean alternate = ObjectCodec.abortFlag;
    APApp.styleLevel = profile.getStyle();
    APApp.spanLevel = profile.getStyleWidth();
    familiarity = profile.getFamiliarity();

    Track track = profile.getCurrent();
    if (!alternate) {
      if (track != null) {
        track.setLocked(true);
        track.setEnabled(false);
      }
    } else {
      track.setEnabled(false);
    }

    if (!alternate) {
      if (familiarity > 106 || track == null) {
        holdQueue = true;
      }
    } else {
      holdQueue = (familiarity & 1) != 0;
    }

    app.updateView();
  }

  /**
   * Once cancelled is set, every lookup returns null without touching the controller.
   */
  private static final StreamSerializer findEntry(int index) {
    int key = cancelled ? 1 : 0;
    if (!ObjectCodec.abortFlag) {
      if (key != 0) {
        return null;
      }
      key = index;
    }
    return Controller.getEntry(key);
  }

  public static final void registerProfiles() {
    ProfileRegistrar registrar = new ProfileRegistrar();
    Thread worker = new Thread(registrar);
    worker.start();
  }

  /**
   * If debugging is already enabled this only flushes. Otherwise it sets stopRequested, yields until
   * frameCounter is back at -1, writes familiarity and style into the profile and saves it as
   * "down_values".
   */
  public static final void saveState() {
    int level = ObjectCodec.checkLevel;
    boolean alternate = ObjectCodec.abortFlag;
    boolean active = debugEnabled;
    if (!alternate) {
      if (active) {
        Controller.flush();
        return;
      }
      active = true;
    }
    stopRequested = active;

    while (true) {
      // wait until no frame is pending
      boolean ready;
      if (frameCounter != -1) {
        Thread.yield();
        ready = false;
      } else {
        ready = true;
      }

      while (true) {
        if (ready) {
          PieceQueue.profile.setFamiliarity(familiarity);
          if (level != 0) {
            ready = false;
            continue;
          }
          PieceQueue.profile.setStyle(new PointPair(APApp.styleLevel, APApp.spanLevel));
        } else if (!alternate) {
          break;
        }

        SavedState saved = new SavedState(getMode(), getSecondaryMode(), PieceQueue.profile);
        Controller.saveEntry(saved, "down_values", false, false);
        Controller.flush();
        return;
      }
    }
  }

  /**
   * The queue is processed only when the familiarity changed or is zero, no hold is pending and a primary
   * track exists. The hold lasts for one call only.
   */
  public static final void composeNext() {
    boolean alternate = ObjectCodec.abortFlag;
    RandomUtil.reseedRandom();

    int result;
    if (!alternate) {
      // Familiarity 127 adopts the active track as primary, but never replaces an existing one.
      if (familiarity == 127 && TrackLoader.primaryTrack == null) {
        TrackLoader.primaryTrack = TrackLoader.activeTrack;
      }
      // an unchanged, non-zero familiarity is only acknowledged
      if ((familiarity != lastFamiliarity || familiarity == 0) && !holdQueue && TrackLoader.primaryTrack != null) {
        PieceQueue.processQueue();
      }
      holdQueue = false;
      lastFamiliarity = familiarity;

      if (familiarity != 127) {
        dirty = false;
      }
      result = stopRequested ? 1 : 0;
    } else {
      result = familiarity == 127 || holdQueue ? 1 : 0;
    }

    if (result == 0) {
      PieceQueue.step();
    }
  }

  /**
   * Each frame adds 2, so the counter goes -1, 1, 3, … and never returns to -1 by itself. Only
   * stopPlayback resets it, which is what saveState waits for.
   */
  public static final void yieldFrame() {
    boolean pause = stopRequested;
    if (!ObjectCodec.abortFlag) {
      if (!pause) {
        frameCounter += 2;
        app.refresh();
      }
      pause = verbose;
    }

    if (pause) {
      Thread.yield();
    }
  }

  public static final void resetFlags() {
    RuntimeDebugState.stopRequested = true;
    dirty = false;
  }

  public static final void stopPlayback() {
    PieceQueue.reset();
    frameCounter = -1;
  }

  public static final boolean advanceToNext() {
    if (PieceQueue.nextPage != null) {
      RuntimeDebugState.debugEnabled = false;
      PieceQueue.advance();
      return true;
    } else {
      return false;
    }
  }

  public static final boolean rewindToPrevious() {
    if (PieceQueue.previousPage != null) {
      PieceQueue.rewind();
      return true;
    } else {
      return false;
    }
  }

  public final String commandLabel(Command command) {
    return Controller.commandLabel(command);
  }

  public static final void pauseAll() {
    Controller.replaceWithHeld();
  }

  public static final void resumeAll() {
    Controller.keepExisting();
  }

  public static final void saveStyle(String url) {
    PointPair pair = new PointPair(APApp.styleLevel, APApp.spanLevel);
    Controller.saveEntry(pair, url, true, true);
  }

  public static final void saveCurrentPiece(String title) {
    if (PieceQueue.currentPage != null) {
      SavedSequence sequence = new SavedSequence(PieceQueue.currentPage);
      Controller.saveEntry(sequence, title, true, true);
    }
  }

  public final String[] commandLabels(Command command) {
    return Controller.commandLabels(command);
  }

  public static final void setSpeed(int index) {
    Controller.setSpeed(index);
  }

  public static final void resetAll() {
    Controller.makeRoomForHeld();
    refreshAll();
  }

  public static final void refreshAll() {
    Controller.dropHeld();
  }

  /**
   * Once finished is set, returns null without building. A null build sets finished, so later
   * calls stop early.
   */
  public static final byte[] readData() {
    boolean alternate = ObjectCodec.abortFlag;
    MidiWriter recording = PieceQueue.currentPage;
    if (!alternate) {
      Controller.prepare(recording);
      if (finished) {
        return null;
      }
      recording = PieceQueue.currentPage;
    }

    byte[] data = recording.build();
    timestamp = PieceQueue.currentPage.getTime();
    if (!alternate && data == null) {
      finished = true;
    }
    return data;
  }

  /**
   * A missing entry leaves the point unchanged.
   */
  public static final void loadStyle(int index) {
    StreamSerializer entry = findEntry(index);
    if (!ObjectCodec.abortFlag && entry == null) {
      return;
    }
    PointPair pair = (PointPair) entry;
    APApp.styleLevel = pair.getX();
    APApp.spanLevel = pair.getY();
  }

  /**
   * A missing entry sets both cancelled and finished. After that, findEntry always returns null
   * and readData stops.
   */
  public static final byte[] loadPiece(int index, boolean updateLabel) {
    boolean alternate = ObjectCodec.abortFlag;
    StreamSerializer entry = findEntry(index);
    if (!alternate) {
      if (entry != null) {
        SavedSequence sequence = (SavedSequence) entry;
        if (updateLabel) {
          APApp.styleLevel = sequence.getStyleLevel();
          APApp.spanLevel = 0;
          timestamp = sequence.getTimestamp();
        }
        return sequence.getData();
      }
      cancelled = true;
      finished = true;
    }
    return null;
  }

  /**
   * Waits for the encoder thread before swapping profiles, because that thread writes the shared
   * buffer.
   */
  public static final void loadProfile(int index) {
    boolean alternate = ObjectCodec.abortFlag;
    TrackEncoder worker = ListenerProfile.worker;
    int key = index;
    if (alternate) {
      key = worker.isAlive() ? 1 : 0;
    } else if (worker != null && worker.isAlive()) {
      // let a pending encode finish first
      try {
        ListenerProfile.worker.join();
      } catch (InterruptedException e) {
      }
    }

    StreamSerializer entry = findEntry(key);
    if (!alternate && entry == null) {
      return;
    }
    ListenerProfile profile = (ListenerProfile) entry;

    Track track;
    if (!alternate) {
      // Dirty is set when both the outgoing and incoming familiarities are 127 and the incoming profile has
      // a current track.
      if (familiarity == 127 && profile.getFamiliarity() == 127 && profile.getCurrent() != null) {
        dirty = true;
      }
      applyProfile(profile);

      if (!dirty && (familiarity <= 106 || profile.getCurrent() == null
          || profile.getCurrent().getCount() <= -1)) {
        track = TrackLoader.primaryTrack;
      } else {
        // take over the current track of the outgoing profile
        Track previous = PieceQueue.profile.getCurrent();
        Track primary = TrackLoader.primaryTrack;
        if (primary == null || primary.equals(previous)) {
          TrackLoader.primaryTrack = null;
        } else if (TrackLoader.fallbackTrack != null
            && primary.equals(TrackLoader.fallbackTrack)) {
          TrackLoader.primaryTrack = null;
        } else {
          TrackLoader.primaryTrack = primary.duplicate();
        }

        if (previous != null) {
          previous.setEnabled(true);
          previous.setLocked(false);
          TrackLoader.primaryTrack = previous;
        }
        track = TrackLoader.primaryTrack;
      }

      if (track != null) {
        TrackLoader.primaryTrack.setCount(-1);
      }

      // The outgoing profile is disposed before profile replaces it at the end.
      PieceQueue.profile = PieceQueue.profile.dispose();
      if (APApp.THREAD_COUNT == 1 || APApp.THREAD_COUNT == 3) {
        profile.commitBuffer();
      }
    } else {
      if (familiarity == 0) {
        track = TrackLoader.primaryTrack;
      } else {
        track = PieceQueue.profile.getCurrent();
        TrackLoader.primaryTrack = null;
      }
      track.setCount(-1);
      PieceQueue.profile.dispose().commitBuffer();
    }

    PieceQueue.profile = profile;
  }
}
