/**
 * An about screen whose parent is the menu screen. The constructor fixes the parent and text
 * anchoring, and layout sets the caption and rebuilds the version text each time it runs.
 */
public class AboutScreen extends TextScreen
{
    public AboutScreen ()
    {
        // This reads menuScreen at construction, so the menu must already exist.
        parent    = DemoCanvas.menuScreen;
        textAnchor   = 17;
        textAnchorX  = centerX;
    }

    protected final void layout() {
        label = TextResources.getCaption(11);
        // Text is "MusAic ", the version, "_", then label 15.
        text = new StringBuffer().append("MusAic ").append(MusAicDemo.version).append("_").append(
                TextResources.getLabel(15)).toString();
    }
}
