import javax.microedition.lcdui.Graphics;

public class DemoScreen2 extends SelectionList
{
    public DemoScreen2()
    {
        this.drumKit = DemoCanvas.optionsScreen;
        this.state = 2;
        this.level = 0;
    }

    protected final void layout()
    {
        drawer = null;
        TextRes captions = DemoScreen2.captions;
        drawer = TextRes.getCaption(33);
        bottomText = null;
        TextRes labels = DemoScreen2.captions;
        bottomText = TextRes.getLabel(2);
    }

    protected final void paintItems(Graphics g)
    {
        showLevel(level);
    }

    /**
     * Applies the level config, makes it the selected index, then flags a redraw; paintItems calls
     * this on every paint.
     */
    protected final void showLevel(int lvl)
    {
        LevelConfig.apply(lvl);
        index = lvl;
        GameLoopCanvas.requestRedraw();
        MusAicDemo.refresh();
    }
}
