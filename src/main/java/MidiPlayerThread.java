/*
 * Plays MIDI through a MIDP media Player on its own thread, with the source chosen by the
 * constructor: given bytes, bytes from InstrumentLoader.readData(), or the existing
 * MusicPlayer.player. run() prepares a stream, then creates, realizes and starts the player, then
 * tidies up. InstrumentLoader.finished works as a shared cancel flag that each phase checks and
 * run() clears at its end, while MusicPlayer and playerScreen.focusIndex carry state across
 * threads.
 */
import java.io.ByteArrayInputStream;
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public class MidiPlayerThread extends Thread {

	// Data source modes
	private static final int STATE_DIRECT = 0;
	private static final int STATE_BUFFERED = 1;
	private static final int STATE_POLLING = 2;

	private InputStream stream;
	private byte[] data;
	private boolean repeat;
	private boolean trackProgress;
	private boolean throttle;
	private long duration;
	private long mediaTime;
	/**
	 * Fixed by the constructor; STATE_POLLING matches no switch case, so no stream is built.
	 */
	private int mode;
	private int retryCount;

	/**
	 * Creates a thread with pre-loaded MIDI data and given repeat flag.
	 */
	public MidiPlayerThread(byte[] data, boolean repeat) {
		this.data = data;
		this.repeat = repeat;
		this.trackProgress = true;
		this.throttle = true;
		this.mode = STATE_DIRECT;
	}

	/**
	 * Creates a thread that reads from the InstrumentLoader buffer.
	 */
	public MidiPlayerThread(boolean repeat, boolean trackProgress, boolean throttle) {
		this.repeat = repeat;
		this.trackProgress = trackProgress;
		this.throttle = throttle;
		this.mode = STATE_BUFFERED;
	}

	/**
	 * Creates a thread that restarts the already created player.
	 */
	public MidiPlayerThread() {
		this.trackProgress = true;
		this.throttle = true;
		this.mode = STATE_POLLING;
	}

	public final void run() {
		if (!InstrumentLoader.finished) {
			try {
				if (trackProgress) {
					// Passes -1 only when throttle is off and frameCounter is not -1; otherwise
					// 90.
					ScreenBase.showBarPanel((!throttle && InstrumentLoader.frameCounter != -1) ? -1 : 90, 0);
				}

				switch (mode) {
					case STATE_DIRECT:
						stream = new ByteArrayInputStream(data);
						// If MusicPlayer is not yet initialized, waits for the load thread to end,
						// then sleeps 500 ms.
						if (!MusicPlayer.initialized) {
							if (MusAicDemo.loadThread != null && MusAicDemo.loadThread.isAlive()) {
								try {
									MusAicDemo.loadThread.join();
								} catch (InterruptedException e) {
								}
							}
							try {
								Thread.sleep(500L);
							} catch (InterruptedException e) {
							}
						}
						break;
					case STATE_BUFFERED:
						data = InstrumentLoader.readData();
						// Re-checked after the read, so a load cancelled meanwhile leaves stream
						// null.
						if (!InstrumentLoader.finished) {
							stream = new ByteArrayInputStream(data);
						}
						break;
				}

				// Media time in MMAPI is in microseconds; rampVolume uses this as the track
				// length.
				duration = InstrumentLoader.timestamp;
				data = null;
			} catch (Exception e) {
			} finally {
				data = null;
			}
		}

		if (!InstrumentLoader.finished) {
			try {
				// Polling mode restarts the existing player without creating or realizing it
				// again.
				if (mode != STATE_POLLING) {
					MusicPlayer.player = Manager.createPlayer(stream, "audio/midi");
				}

				if (MusicPlayer.player != null) {
					if (mode != STATE_POLLING) {
						MusicPlayer.realizePlayer();
					}
					MusicPlayer.player.start();
					MusicPlayer.looping = true;

					if (trackProgress) {
						rampVolume();
					}

					if (DemoCanvas.playerScreen.focusIndex == 2 && !InstrumentLoader.finished) {
						DemoCanvas.playerScreen.focusIndex = 3;
					}

					MusicPlayer.initialized = false;
					// Reset after a success so the next failure again takes the first-failure
					// branch.
					retryCount = 0;
				}
			} catch (Exception e) {
				MusicPlayer.release();

				// Only the first failure while looping sets MusAicDemo.finished and counts a retry;
				// any later failure stops looping and sets playerScreen.focusIndex to 2.
				if (retryCount == 0 && MusicPlayer.looping) {
					MusAicDemo.finished = true;
					retryCount++;
				} else {
					MusicPlayer.looping = false;
					DemoCanvas.playerScreen.focusIndex = 2;
				}
			}
		}

		try {
			if (trackProgress) {
				ScreenBase.pauseAndReset();
			}

			// After a cancel, a player still running is kept and marked looping; any other is
			// released.
			if (InstrumentLoader.finished && MusicPlayer.player != null) {
				if (MusicPlayer.player.getState() == Player.STARTED) {
					DemoCanvas.playerScreen.focusIndex = 5;
					MusicPlayer.looping = true;
				} else {
					MusicPlayer.release();
				}
			}

			if (repeat && InstrumentLoader.frameCounter == -1) {
				MusAicDemo.startWatcher();
			}

			// Clears the cancel flag so later threads are not skipped.
			InstrumentLoader.finished = false;
		} catch (Exception e) {
		} finally {
			stream = null;
			System.gc();
		}
	}

	private final void rampVolume() {
		// For a timestamp of 4,800,000, duration becomes 4,000,000, giving thresholds 1,000,000,
		// 2,000,000 and 3,000,000; the bar steps 100, 110, 120 and stays put in the last quarter.
		duration -= 800000L;

		long quarter = (long) (duration * 0.25);
		long half = quarter * 2L;
		long threeQuarter = quarter * 3L;

		while (mediaTime < duration) {
			mediaTime = MusicPlayer.player.getMediaTime();

			if (mediaTime < quarter) {
				raiseVolume(100);
			} else if (mediaTime < half) {
				raiseVolume(110);
			} else if (mediaTime < threeQuarter) {
				raiseVolume(120);
			}

			if (InstrumentLoader.finished) {
				MusicPlayer.stopPlayer();
				return;
			}

			// Busy-polls the media time, yielding between reads.
			yield();
		}
	}

	private final void raiseVolume(int level) {
		// Only ever raises the bar, never lowers it.
		if (Screen.barLevel < level) {
			DemoCanvas.setBarLevel(level);
		}
	}
}
