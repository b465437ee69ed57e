/*
 * Two-entry settings list that picks the instrument arrangement: layout sets the caption and label
 * texts, and every paint passes the selected index to InstrumentLoader.setMode, highlights that
 * line, requests a redraw and refreshes the demo. Its parent is the settings screen.
 */
import javax.microedition.lcdui.Graphics;

public class ArrangementScreen extends SelectionList
{
    public ArrangementScreen()
    {
        this.parent = DemoCanvas.settingsScreen;
        // Entries 0 and 1 are passed to InstrumentLoader.setMode as they are.
        this.itemCount = 2;
        this.selectedIndex = 0;
    }

    protected final void layout()
    {
        label = null;
        label = TextResources.getCaption(33);
        label2 = null;
        label2 = TextResources.getLabel(2);
    }

    protected final void paintItems(Graphics g)
    {
        selectArrangement(selectedIndex);
    }

    /**
     * Applies the arrangement, makes it the highlighted line, then flags a redraw; paintItems calls
     * this on every paint.
     */
    protected final void selectArrangement(int arrangement)
    {
        InstrumentLoader.setMode(arrangement);
        highlightLine = arrangement;
        GameLoopCanvas.requestRedraw();
        DemoCanvas.demo.refresh();
    }
}
