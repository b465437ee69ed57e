/**
 * Runs one composing pass on its own thread, steered by shared static state. It calls
 * InstrumentLoader.composeNext until MusAicDemo.counter passes the value it had at the start.
 * Whenever MusAicDemo.busy is set, it starts MusAicDemo.musicPlayer. Another thread can end the
 * pass early by setting InstrumentLoader.stopRequested, which is checked before each step. Any
 * exception ends the thread without a report.
 */
public class ComposerThread
extends Thread {
    /**
     * Runs at most one pass. The loop ends once passCounter has gone up by one or stopRequested is
     * set.
     */
    @Override
    public final void run() {
        // passMode is read once, so a later change does not affect this run.
        int passMode = ScreenBase.flag;
        try {
            // Cleared first, so an earlier request does not stop this run.
            InstrumentLoader.stopRequested = false;
            int start = MusAicDemo.counter;
            // start is captured before the loop, so a counter raised by another thread also ends
            // the loop.
            while (MusAicDemo.counter < start + 1 && !InstrumentLoader.stopRequested) {
                if (!InstrumentLoader.stopRequested) {
                    InstrumentLoader.composeNext();
                }
                if (MusAicDemo.busy) {
                    if (!InstrumentLoader.stopRequested) {
                        MusAicDemo.musicPlayer.startPlayback(true);
                        if (passMode != 0) {
                            MusAicDemo.stopAll();
                        }
                    } else {
                        // stopRequested became set during composeNext, so a requested playback is
                        // finished instead of started.
                        MusAicDemo.stopAll();
                    }
                }
                // With stopRequested set, the counter and busy are left unchanged and the loop
                // ends on its second condition.
                if (!InstrumentLoader.stopRequested) {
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
