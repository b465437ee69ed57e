public class FullStoreAnswerThread extends Thread {
	public FullStoreAnswerThread(boolean fullReset) {
		// The flag is static, so constructing another thread changes it for any thread not yet
		// run.
		FullStoreAnswerThread.fullReset = fullReset;
	}

	public final void run() {
		// Any exception skips clearing the action and the redraw.
		try {
			if (fullReset) {
				InstrumentLoader.resetAll();
				// On a full reset, refreshAll follows only when modeFlag is nonzero.
				if (ScreenBase.flag != 0)
					InstrumentLoader.refreshAll();
			} else {
				InstrumentLoader.refreshAll();
			}

			GameLoopCanvas.activeAction = -1;
			GameLoopCanvas.requestRedraw();
		} catch (Exception e) {
		}
	}

	private static boolean fullReset;
}
