public class GameThread
extends Thread {
    /**
     * Runs at most one pass. The loop ends once passCounter has gone up by one or gcRequested is
     * set.
     */
    @Override
    public final void run() {
        // singlePass is read once, so a later change does not affect this run.
        int passMode = ConfigRegistry.singlePass;
        try {
            // Cleared first, so an earlier request does not stop this run.
            InstrumentLoader.gcRequested = false;
            int n = MusAicDemo.passCounter;
            while (MusAicDemo.passCounter < n + 1 && !InstrumentLoader.gcRequested) {
                if (!InstrumentLoader.gcRequested) {
                    InstrumentLoader.updateMode();
                }
                if (MusAicDemo.playRequested) {
                    if (!InstrumentLoader.gcRequested) {
                        MusicPlayer musicPlayer = MusAicDemo.player;
                        musicPlayer.startPlayback(true);
                        if (passMode != 0) {
                            MusAicDemo.finishPlayback();
                        }
                    } else {
                        // gcRequested became set during updateMode, so a requested playback is
                        // finished instead of started.
                        MusAicDemo.finishPlayback();
                    }
                }
                if (!InstrumentLoader.gcRequested) {
                    MusAicDemo.passCounter = MusAicDemo.passCounter + 1;
                    MusAicDemo.playRequested = false;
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
