public class InfoScreen extends TextScreen
{
    public InfoScreen ()
    {
        // This reads menuScreen at construction, so the menu must already exist.
        backScreen    = DemoCanvas.menuScreen;
        leftCommand   = 17;
        rightCommand  = CONTROL_ACCEPT_BACK;
    }

    protected final void layout() {
        caption = TextResources.getCaption(11);
        // Text is "MusAic ", the version, "_", then label 15.
        text = new StringBuffer().append("MusAic ").append(MusAicDemo.version).append("_").append(
                TextResources.getLabel(15)).toString();
    }
}
