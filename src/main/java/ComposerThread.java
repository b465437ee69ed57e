public class ComposerThread
extends Thread {
    /**
     * Runs at most one pass. The loop ends once passCounter has gone up by one or gcRequested is
     * set.
     */
    @Override
    public final void run() {
        // passMode is read once, so a later change does not affect this run.
        int passMode = ScreenBase.flag;
        try {
            // Cleared first, so an earlier request does not stop this run.
            InstrumentLoader.gcRequested = false;
            int start = MusAicDemo.counter;
            while (MusAicDemo.counter < start + 1 && !InstrumentLoader.gcRequested) {
                if (!InstrumentLoader.gcRequested) {
                    InstrumentLoader.updateMode();
                }
                if (MusAicDemo.busy) {
                    if (!InstrumentLoader.gcRequested) {
                        MusAicDemo.musicPlayer.startPlayback(true);
                        if (passMode != 0) {
                            MusAicDemo.stopAll();
                        }
                    } else {
                        // gcRequested became set during updateMode, so a requested playback is
                        // finished instead of started.
                        MusAicDemo.stopAll();
                    }
                }
                if (!InstrumentLoader.gcRequested) {
                    MusAicDemo.counter = MusAicDemo.counter + 1;
                    MusAicDemo.busy = false;
                    if (passMode != 0) {
                        return;
                    }
                }
            }
        }
        catch (Exception exception) {
            // the thread just ends
        }
    }
}
