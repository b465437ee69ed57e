/**
 * Started when a restart is wanted; it sets MusAicDemo.watcherStarted. run polls about once a
 * second and compares APApp.styleLevel, APApp.spanLevel and InstrumentLoader.familiarity with the
 * values it last saw. Once a poll finds all three unchanged, it clears the flag and stops polling.
 * If the composer thread is still alive, it requests a stop and joins that thread, then starts a
 * new ComposerThread. Any exception ends run silently.
 */
public class RestartWatcher extends Thread {

	public RestartWatcher() {
		MusAicDemo.watcherStarted = true;

	}

	// Polls once per interval until the app state stops changing, then restarts the worker thread
	public final void run() {
		int modeFlag = ScreenBase.flag;
		try {
			lastRunTime = System.currentTimeMillis();

			while (true) {
				int check;
				poll: {
					if (running) {
						lastCheckTime = System.currentTimeMillis();
						// Only the rest of the interval is slept. Example: 300 ms elapsed gives a
						// 700 ms sleep.
						elapsedTime = (int) (lastCheckTime - lastRunTime);
						check = elapsedTime;
						if (modeFlag != 0) {
							break poll;
						}
						if (check < POLL_INTERVAL) {
							try {
								sleep(POLL_INTERVAL - elapsedTime);
							} catch (InterruptedException e) {
							}
						}

						// The stored values start at -1, so the first poll records the current
						// values instead of stopping, unless all three are already -1.
						if (APApp.styleLevel == lastStyleLevel && APApp.spanLevel == lastSpanLevel
								&& InstrumentLoader.familiarity == lastPlayState) {
							MusAicDemo.watcherStarted = false;
							running = false;
							if (modeFlag != 0) {
								lastStyleLevel = APApp.styleLevel;
								lastSpanLevel = APApp.spanLevel;
								lastPlayState = InstrumentLoader.familiarity;
							}
						} else {
							lastStyleLevel = APApp.styleLevel;
							lastSpanLevel = APApp.spanLevel;
							lastPlayState = InstrumentLoader.familiarity;
						}

						lastRunTime = System.currentTimeMillis();
						yield();
						if (modeFlag == 0) {
							continue;
						}
					}
					if (MusAicDemo.composerThread == null) {
						break;
					}
					check = MusAicDemo.composerThread.isAlive() ? 1 : 0;
				}
				if (check != 0) {
					// The stop flag is set before joining, so the old thread can end before it is
					// replaced.
					InstrumentLoader.stopRequested = true;
					try {
						MusAicDemo.composerThread.join();
					} catch (InterruptedException e) {
					}
				}
				break;
			}

			// A new ComposerThread is started even when no worker existed.
			MusAicDemo.composerThread = null;

			MusAicDemo.composerThread = new ComposerThread();

			MusAicDemo.composerThread.start();
			return;
		} catch (Exception e) {
		}

	}

	private long lastCheckTime;
	private long lastRunTime;
	private int elapsedTime;
	private int POLL_INTERVAL = 1000;
	private boolean running = true;
	private int lastStyleLevel = -1;
	private int lastSpanLevel = -1;
	private int lastPlayState = -1;
}
