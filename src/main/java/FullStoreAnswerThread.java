/**
 * Thread that resets and/or refreshes instruments through InstrumentLoader, picking the path from
 * a static flag the constructor sets, then sets GameLoopCanvas.questionPanel to -1 and requests a
 * redraw.
 */
public class FullStoreAnswerThread extends Thread {
	public FullStoreAnswerThread(boolean makeRoom) {
		// The flag is static, so constructing another thread changes it for any thread not yet
		// run.
		FullStoreAnswerThread.makeRoom = makeRoom;
	}

	public final void run() {
		// Any exception skips clearing the action and the redraw.
		try {
			if (makeRoom) {
				InstrumentLoader.resetAll();
				// After making room, refreshAll follows only when the flag is nonzero.
				if (ScreenBase.flag != 0)
					InstrumentLoader.refreshAll();
			} else {
				InstrumentLoader.refreshAll();
			}

			GameLoopCanvas.questionPanel = -1;
			GameLoopCanvas.requestRedraw();
		} catch (Exception e) {
		}
	}

	private static boolean makeRoom;
}
