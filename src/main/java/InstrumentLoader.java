import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Command;

/**
 * Loader state lives in static fields shared by the app, the worker thread and the frame loop. The
 * constructor restores or creates the queue before the instrument data is read.
 */
public final class InstrumentLoader extends RuntimeDebugState {
  protected static boolean holdQueue;

  public static APApp app;
  public static String label;
  public static int cursorX;
  public static int cursorY;
  public static int mode3;
  public static int lastMode;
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
      // null and null is what GameLoop.initialize receives.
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

    GameLoop.initialize(bytes);
  }

  /**
   * With no saved state, starts at mode 1, secondary mode 0, with a fresh queue, and starts the
   * worker. Otherwise the queue and both modes come from the saved box, and the border is taken
   * before it is cleared.
   */
  private final void initState() {
    boolean alternate = ObjectCodec.abortFlag;
    BorderBox box = Controller.loadSavedState();
    if (alternate || box == null) {
      if (!alternate) {
        setMode(1);
        setSecondaryMode(0);
        GameLoop.store = new AudioStreamState(63, new PointPair(46, 4), 1, -1);
      }
      startWorker();
    } else {
      GameLoop.store = box.getBorder();
      setMode(box.getWidth());
      setSecondaryMode(box.getHeight());
      box.clearBorder();
    }

    AudioStreamState state = GameLoop.store;
    if (!alternate) {
      applyState(state);
      // Only platforms 1 and 3 commit the buffer here; advance applies the same rule.
      if (APApp.THREAD_COUNT != 1 && APApp.THREAD_COUNT != 3) {
        return;
      }
      state = GameLoop.store;
    }
    state.commitBuffer();
  }

  /**
   * Publishes the state's source size, count and mode, then locks and disables its current track.
   * holdQueue is only ever set here; updateMode clears it. The app is notified last so it sees the
   * new values.
   */
  private static final void applyState(AudioStreamState state) {
    boolean alternate = ObjectCodec.abortFlag;
    APApp.styleLevel = state.getSourceSize();
    APApp.spanLevel = state.getSourceCount();
    mode3 = state.getMode();

    Track track = state.getCurrent();
    if (!alternate) {
      if (track != null) {
        track.setLocked(true);
        track.setEnabled(false);
      }
    } else {
      track.setEnabled(false);
    }

    if (!alternate) {
      if (mode3 > 106 || track == null) {
        holdQueue = true;
      }
    } else {
      holdQueue = (mode3 & 1) != 0;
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

  public static final void startWorker() {
    FilterRegistrar registrar = new FilterRegistrar();
    Thread worker = new Thread(registrar);
    worker.start();
  }

  /**
   * If debugging is already enabled this only flushes. Otherwise it sets gcRequested, yields until
   * frameCounter is back at -1, writes mode and source into the queue and saves it as
   * "down_values".
   */
  public static final void runLoop() {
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
    gcRequested = active;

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
          GameLoop.store.setMode(mode3);
          if (level != 0) {
            ready = false;
            continue;
          }
          GameLoop.store.setSource(new PointPair(APApp.styleLevel, APApp.spanLevel));
        } else if (!alternate) {
          break;
        }

        BorderBox box = new BorderBox(getMode(), getSecondaryMode(), GameLoop.store);
        Controller.saveEntry(box, "down_values", false, false);
        Controller.flush();
        return;
      }
    }
  }

  /**
   * The queue is processed only when the mode changed or is zero, no hold is pending and a primary
   * track exists. The hold lasts for one call only.
   */
  public static final void updateMode() {
    boolean alternate = ObjectCodec.abortFlag;
    RandomUtil.reseedRandom();

    int result;
    if (!alternate) {
      // Mode 127 adopts the active track as primary, but never replaces an existing one.
      if (mode3 == 127 && TrackLoader.primaryTrack == null) {
        TrackLoader.primaryTrack = TrackLoader.activeTrack;
      }
      // an unchanged, non-zero mode is only acknowledged
      if ((mode3 != lastMode || mode3 == 0) && !holdQueue && TrackLoader.primaryTrack != null) {
        GameLoop.processQueue();
      }
      holdQueue = false;
      lastMode = mode3;

      if (mode3 != 127) {
        dirty = false;
      }
      result = gcRequested ? 1 : 0;
    } else {
      result = mode3 == 127 || holdQueue ? 1 : 0;
    }

    if (result == 0) {
      GameLoop.step();
    }
  }

  /**
   * Each frame adds 2, so the counter goes -1, 1, 3, … and never returns to -1 by itself. Only
   * stopPlayback resets it, which is what runLoop waits for.
   */
  public static final void yieldFrame() {
    boolean pause = gcRequested;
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
    RuntimeDebugState.gcRequested = true;
    dirty = false;
  }

  public static final void stopPlayback() {
    GameLoop.reset();
    frameCounter = -1;
  }

  public static final boolean tryStart() {
    if (GameLoop.nextPage != null) {
      RuntimeDebugState.debugEnabled = false;
      GameLoop.advance();
      return true;
    } else {
      return false;
    }
  }

  public static final boolean tryStop() {
    if (GameLoop.previousPage != null) {
      GameLoop.rewind();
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

  public static final void loadPage(String url) {
    PointPair pair = new PointPair(APApp.styleLevel, APApp.spanLevel);
    Controller.saveEntry(pair, url, true, true);
  }

  public static final void showMessage(String title) {
    if (GameLoop.currentPage != null) {
      SavedSequence sequence = new SavedSequence(GameLoop.currentPage);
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
    MidiWriter recording = GameLoop.currentPage;
    if (!alternate) {
      Controller.prepare(recording);
      if (finished) {
        return null;
      }
      recording = GameLoop.currentPage;
    }

    byte[] data = recording.build();
    timestamp = GameLoop.currentPage.getTime();
    if (!alternate && data == null) {
      finished = true;
    }
    return data;
  }

  /**
   * A missing entry leaves the point unchanged.
   */
  public static final void loadStep(int index) {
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
  public static final byte[] fetchBytes(int index, boolean updateLabel) {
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
   * Waits for the encoder thread before swapping queues, because that thread writes the shared
   * buffer.
   */
  public static final void advance(int index) {
    boolean alternate = ObjectCodec.abortFlag;
    LoaderThread worker = AudioStreamState.worker;
    int key = index;
    if (alternate) {
      key = worker.isAlive() ? 1 : 0;
    } else if (worker != null && worker.isAlive()) {
      // let a pending encode finish first
      try {
        AudioStreamState.worker.join();
      } catch (InterruptedException e) {
      }
    }

    StreamSerializer entry = findEntry(key);
    if (!alternate && entry == null) {
      return;
    }
    AudioStreamState state = (AudioStreamState) entry;

    Track track;
    if (!alternate) {
      // Dirty is set when both the outgoing and incoming modes are 127 and the incoming state has
      // a current track.
      if (mode3 == 127 && state.getMode() == 127 && state.getCurrent() != null) {
        dirty = true;
      }
      applyState(state);

      if (!dirty && (mode3 <= 106 || state.getCurrent() == null
          || state.getCurrent().getCount() <= -1)) {
        track = TrackLoader.primaryTrack;
      } else {
        // take over the current track of the outgoing queue
        Track previous = GameLoop.store.getCurrent();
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

      // The outgoing queue is disposed before state replaces it at the end.
      GameLoop.store = GameLoop.store.dispose();
      if (APApp.THREAD_COUNT == 1 || APApp.THREAD_COUNT == 3) {
        state.commitBuffer();
      }
    } else {
      if (mode3 == 0) {
        track = TrackLoader.primaryTrack;
      } else {
        track = GameLoop.store.getCurrent();
        TrackLoader.primaryTrack = null;
      }
      track.setCount(-1);
      GameLoop.store.dispose().commitBuffer();
    }

    GameLoop.store = state;
  }
}
