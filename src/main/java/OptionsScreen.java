public class OptionsScreen extends TextScreen {

   public OptionsScreen() {
      this.parentScreen = DemoCanvas.homeScreen;
      this.textX = 20;
      this.textY = this.headerHeight + 8;
   }

   /**
    * Title is text 10, the same entry MainMenu shows as its third label.
    */
   protected final void layout() {
      this.title = null;
      this.title = TextResources.getText(10);
      this.body = null;
      this.body = TextResources.getLongText(16);
   }
}
