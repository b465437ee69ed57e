import javax.microedition.lcdui.Graphics;

public class MainScreen extends SelectionList {
    private StartupTask worker;

    protected final void layout() {
        itemLabels = null;
        itemLabels = TextStore.getCaption(34);
        secondaryLabels = null;
        secondaryLabels = TextStore.getLabel(3);
    }

    protected final void paintItems(Graphics g) {
        // Index 4 always starts a worker; other indices only when they differ from the canvas
        // mode. This check runs on every paint.
        if ((currentIndex == 4) || (MusAicDemo.canvas.getMode() != currentIndex)) {
            startWorker(currentIndex);
        }
    }

    protected final void startWorker(int what) {
        ConfigRegistry.startTask(7, 1);
        // The old worker is only dereferenced; its thread is not stopped.
        if (worker != null) {
            worker = null;
        }
        worker = new StartupTask(this, what);
        new Thread(worker).start();
        currentMode = what;
    }

    protected void goBack() {
        // When lastAction is -1 the screen returns to its parent and, with nothing pending, skips
        // the reset request.
        if (GameLoopCanvas.lastAction == -1) {
            DemoCanvas.setScreen(parent);
            if (ConfigRegistry.pendingCount == 0) {
                return;
            }
        }
        InstrumentLoader.resetRequested = true;
    }

    public MainScreen() {
        parent = DemoCanvas.optionsScreen;
        visibleCount = 5;
        currentIndex = 0;
        currentMode = MusAicDemo.canvas.getMode();
    }
}
