/*
 * Five-entry settings list for the background. Painting a selection that differs from the stored
 * preference, or entry 4, shows a bar panel and starts a BackgroundTask thread that renders it.
 * update returns to the settings screen once barPanel reads -1. The highlighted line starts at the
 * stored preference, not at selectedIndex.
 */
import javax.microedition.lcdui.Graphics;

public class BackgroundScreen extends SelectionList {
    private BackgroundTask worker;

    protected final void layout() {
        label = null;
        label = TextResources.getCaption(34);
        label2 = null;
        label2 = TextResources.getLabel(3);
    }

    protected final void paintItems(Graphics g) {
        // Index 4 always starts a worker; other indices only when they differ from the canvas
        // mode. This check runs on every paint.
        if ((selectedIndex == 4) || (MusAicDemo.preferences.getBackground() != selectedIndex)) {
            startWorker(selectedIndex);
        }
    }

    protected final void startWorker(int background) {
        ScreenBase.showBarPanel(7, 1);
        // The old worker is only dereferenced; its thread is not stopped.
        if (worker != null) {
            worker = null;
        }
        worker = new BackgroundTask(this, background);
        new Thread(worker).start();
        // The highlight moves at once, before the worker has finished rendering.
        highlightLine = background;
    }

    protected void update() {
        // When barPanel is -1 the screen returns to its parent and, with nothing pending, skips
        // the reset request.
        if (GameLoopCanvas.barPanel == -1) {
            DemoCanvas.setScreen(parent);
            if (ScreenBase.flag == 0) {
                return;
            }
        }
        // Reached whenever barPanel is not -1, and also after leaving when ScreenBase.flag is
        // non-zero.
        InstrumentLoader.loaded = true;
    }

    public BackgroundScreen() {
        parent = DemoCanvas.settingsScreen;
        itemCount = 5;
        selectedIndex = 0;
        // This highlights the current background even though selectedIndex starts at 0.
        highlightLine = MusAicDemo.preferences.getBackground();
    }
}
