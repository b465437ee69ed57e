public class GameThread
extends Thread {
    /**
     * Runs at most one pass. The loop ends once passCounter has gone up by one or gcRequested is
     * set.
     */
    @Override
    public final void run() {
        // singlePass is read once, so a later change does not affect this run.
        int passMode = ConfigRegistry.flag;
        try {
            // Cleared first, so an earlier request does not stop this run.
            InstrumentLoader.gcRequested = false;
            int n = MusAicDemo.counter;
            while (MusAicDemo.counter < n + 1 && !InstrumentLoader.gcRequested) {
                if (!InstrumentLoader.gcRequested) {
                    InstrumentLoader.composeNext();
                }
                if (MusAicDemo.busy) {
                    if (!InstrumentLoader.gcRequested) {
                        MusicPlayer musicPlayer = MusAicDemo.musicPlayer;
                        musicPlayer.startPlayback(true);
                        if (passMode != 0) {
                            MusAicDemo.stopAll();
                        }
                    } else {
                        // gcRequested became set during composeNext, so a requested playback is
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
