/*
 * A two-item selection screen whose parent is the settings screen. layout sets its caption and
 * label from text resources. Each paint first runs any pending action while the info panel is set,
 * then passes the selected index to handleCommand, which opens info panel 5.
 */
import javax.microedition.lcdui.Graphics;

public class ExportScreen extends SelectionList {
    /**
     * Starts on command 0, and handleCommand acts only on command 1.
     */
    public ExportScreen() {
        this.parent = DemoCanvas.settingsScreen;
        this.itemCount = 2;
        this.selectedIndex = 0;
    }

    protected final void layout() {
        label = null;
        label = textResources.getCaption(32);
        label2 = null;
        label2 = textResources.getLabel(1);
    }

    /**
     * A pending action runs first. If it leaves the stage at 0, handleCommand is skipped for this
     * paint.
     */
    protected final void paintItems(Graphics g) {
        if (GameLoopCanvas.infoPanel != -1) {
            runPendingAction();
            if (ScreenBase.flag == 0) {
                return;
            }
        }
        handleCommand(selectedIndex);
    }

    protected final void handleCommand(int cmd) {
        if (cmd == 1) {
            ScreenBase.showInfoPanel(5);
        }
    }
}
