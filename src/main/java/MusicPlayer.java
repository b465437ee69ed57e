/*
 * Drives MIDI playback through one static Player, with its VolumeControl and a MidiPlayerThread
 * worker. startPlayback, playNext and stopPlayback decide, from the looping and enabled flags and
 * the demo's thread state, whether to start a new worker or mark the demo busy. realizePlayer
 * prepares the player that the worker sets, registers this listener and applies volumeLevel. An
 * end-of-media event while looping releases the player and starts playback again. ScreenBase.flag
 * is checked after several steps and can end a call early.
 */
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;

public class MusicPlayer implements PlayerListener {
    public static Player player;
    public static boolean looping;
    public static boolean enabled = true;
    public static MidiPlayerThread thread;
    public static VolumeControl volumeControl;
    public static boolean initialized;
    public static int volumeLevel;
    public static boolean pendingStop = false;

    MusicPlayer() {
        initialized = true;
    }

    public static final void startPlayback(boolean async) {
        // A restart is forced when the demo has finished with debugging off, or when a stop is
        // pending; otherwise InstrumentLoader.advanceToNext decides.
        boolean restart = (MusAicDemo.finished && !RuntimeDebugState.debugEnabled) || pendingStop;
        if (!restart) {
            restart = InstrumentLoader.advanceToNext();
        }
        // The pending stop is consumed here, so it forces only one restart.
        pendingStop = false;
        if (restart) {
            startWorker(true, async, false);
            // With flag 0 the new worker alone carries the restart; with any other value the busy
            // and bar-panel steps below run too.
            if (ScreenBase.flag == 0) {
                return;
            }
        }
        if (((MusAicDemo.composerThread == null) || (!MusAicDemo.composerThread.isAlive())) &&
            ((MusAicDemo.restartWatcher != null) && MusAicDemo.restartWatcher.isAlive())) {
            MusAicDemo.startWatcher();
        }
        MusAicDemo.busy = true;
        ScreenBase.showBarPanel(1, 0);
    }

    /**
     * Only the static reference is replaced; an earlier worker is not stopped or joined.
     */
    private static final void startWorker(boolean playData, boolean async, boolean restartNow) {
        thread = null;
        thread = new MidiPlayerThread(playData, async, restartNow);
        thread.start();
    }

    public static final void playData(byte[] data) {
        release();
        looping = false;
        thread = null;
        thread = new MidiPlayerThread(data, true);
        thread.start();
    }

    /**
     * Both references are nulled, so adjustVolume and isStalled skip a closed player.
     */
    public static final void release() {
        if (player != null) {
            if (volumeControl != null) {
                volumeControl = null;
            }
            player.close();
            player = null;
        }
    }

    public final void playerUpdate(Player p, String evt, Object data) {
        // Other events, and end-of-media when not looping, are ignored.
        if (evt == END_OF_MEDIA) {
            if (looping) {
                release();
                startPlayback(false);
            }
        }
    }

    /**
     * player must already be set. Any exception is swallowed, so a failed realize or a missing
     * control leaves the volume unapplied.
     */
    protected static final void realizePlayer() {
        try {
            player.realize();
            player.addPlayerListener(MusAicDemo.musicPlayer);
            volumeControl = (VolumeControl) player.getControl("VolumeControl");
            volumeControl.setLevel(volumeLevel);
        } catch (Exception ex) {
        }
    }

    public static final void playNext() {
        // Measured before startPlayback below can replace the player.
        boolean stalled = isStalled();
        if (player == null && !enabled) {
            startPlayback(true);
            if (ScreenBase.flag == 0) {
                MusAicDemo.finished = false;
                return;
            }
        }
        if (!looping || stalled) {
            if (!enabled || stalled) {
                thread = null;
                thread = new MidiPlayerThread();
                thread.start();
                if (ScreenBase.flag != 0) {
                    stopPlayback();
                }
            } else {
                stopPlayback();
            }
        }
        MusAicDemo.finished = false;
    }

    /**
     * Samples the media time, busy-waits 0xc9 (201) milliseconds, then samples again; an unchanged
     * time on a looping player counts as stalled.
     */
    protected static final boolean isStalled() {
        if ((player != null) && looping) {
            long mediaTime = player.getMediaTime();
            long now = System.currentTimeMillis() + 0xc9L;
            while (now > System.currentTimeMillis()) {
                Thread.yield();
                // A nonzero flag aborts the wait and reports no stall.
                if (ScreenBase.flag != 0) {
                    return false;
                }
            }
            if (mediaTime == player.getMediaTime()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Clamps to 0..100: level 95 with delta 10 gives 100, and level 5 with delta -10 gives 0.
     */
    protected static final void adjustVolume(int delta) {
        if ((volumeLevel + delta) > 100) {
            volumeLevel = 100;
        } else if ((volumeLevel + delta) < 0) {
            volumeLevel = 0;
        } else {
            volumeLevel += delta;
        }
        if (volumeControl != null) {
            volumeControl.setLevel(volumeLevel);
        }
    }

    public static final void stopPlayback() {
        // Nothing is restarted unless looping or enabled is set, but finished is cleared either
        // way.
        if (looping || enabled) {
            release();
            if (((MusAicDemo.composerThread != null) && MusAicDemo.composerThread.isAlive()) ||
                ((MusAicDemo.restartWatcher != null) && MusAicDemo.restartWatcher.isAlive())) {
                MusAicDemo.busy = true;
                ScreenBase.showBarPanel(1, 0);
                if (ScreenBase.flag != 0) {
                    startPlayback(true);
                }
            } else {
                startPlayback(true);
            }
        }
        MusAicDemo.finished = false;
    }

    public static final void restartIfLooping() {
        if (looping && InstrumentLoader.rewindToPrevious()) {
            release();
            startWorker(false, true, true);
        }
    }

    public static final void stopPlayer() {
        if (player != null) {
            try {
                player.stop();
                // Rewinding to 0 makes the next start play from the beginning.
                player.setMediaTime(0L);
            } catch (MediaException ex) {
                return;
            } finally {
                // The finally block also runs on the early return after a MediaException, so
                // looping and enabled are cleared even when stopping fails.
                if (looping) {
                    MusAicDemo.demoCanvas.playerScreen.focusIndex = 2;
                }
                looping = false;
                enabled = false;
            }
        }
    }
}
