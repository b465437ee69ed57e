/**
 * Text screen that returns to the menu screen, and whose layout loads caption 10 as its title and
 * label 16 as its body.
 */
public class HelpTextScreen extends TextScreen {

   public HelpTextScreen() {
      this.parent = DemoCanvas.menuScreen;
      this.textAnchor = 20;
      this.textAnchorX = this.marginX + 8;
   }

   /**
    * Title is text 10, the same entry MainMenu shows as its third label.
    */
   protected final void layout() {
      this.label = null;
      this.label = TextResources.getCaption(10);
      this.text = null;
      this.text = TextResources.getLabel(16);
   }
}
