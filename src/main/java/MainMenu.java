/*
 * Four-item main menu. onReady loads captions 8 to 11 as the item labels, and paintContent draws
 * them from contentTop. Key bits 2, 64 and 256 move the focus up, move it down or activate the
 * item. Activating sends focusIndex 0 to 3 to the style, settings, help and about screens, unless
 * a pending panel action is queued first.
 */
import javax.microedition.lcdui.Graphics;

public class MainMenu extends Screen {

   protected String[] labels;


   public MainMenu() {
      super(MusAicDemo.preferences.getRowCount());
      // Items start three horizontal margins down.
      this.contentTop = (int)(3.0F * marginX);
      this.focusCount = 4;
      this.focusIndex = 0;
      this.renderBackground(MusAicDemo.preferences.getBackground(), true);
   }

   protected final void onReady() {
      this.label = null;
      this.label = " ";
      this.footer = null;
      this.footer = TextResources.getCaption(0);
      this.hint = null;
      this.hint = TextResources.getCaption(6);
      // Old labels are cleared before the new array replaces them.
      this.labels = ArrayUtil.clearStrings(this.labels);
      String[] texts = new String[4];
      texts[0] = TextResources.getCaption(8);
      texts[1] = TextResources.getCaption(9);
      texts[2] = TextResources.getCaption(10);
      texts[3] = TextResources.getCaption(11);
      this.labels = texts;
   }

   public final void paintContent(Graphics g) {
      g.setFont(this.activeFont);
      this.drawLines(g, this.labels, this.centerX, this.contentTop);
   }

   protected final void handleAction(int bitmask, Graphics g) {
      int flow = ScreenBase.flag;
      // With ScreenBase.flag at 0, only the first matching bit acts. A mask of 2 plus 256 then
      // scrolls up without activating.
      if((bitmask & 2) != 0) {
         this.scrollBy(-1);
         if(flow == 0) {
            return;
         }
      }

      if((bitmask & 64) != 0) {
         this.scrollBy(1);
         if(flow == 0) {
            return;
         }
      }

      if((bitmask & 256) != 0) {
         this.activateChoice();
      }
   }

   /**
    * Both the overlay hook and the 256 key bit activate the focused item.
    */
   protected final void drawOverlay(Graphics g) {
      this.activateChoice();
   }

   /**
    * Updating this screen exits the demo.
    */
   protected final void update() {
      DemoCanvas.demo.exit();
   }

   /**
    * A queued index takes priority: runPendingAction runs instead of the selected item while controlFlag
    * is 0.
    */
   protected final void activateChoice() {
      int checkLevel = ScreenBase.flag;
      if(GameLoopCanvas.infoPanel != -1) {
         this.runPendingAction();
         if(checkLevel == 0) {
            return;
         }
      }

      if(this.focusIndex == 0) {
         // Captions 21 and 1 are set only while the style screen's footer is still a single space.
         if(DemoCanvas.styleScreen.footer.equals(" ")) {
            DemoCanvas.styleScreen.footer = null;
            DemoCanvas.styleScreen.footer = TextResources.getCaption(21);
            DemoCanvas.styleScreen.hint = null;
            DemoCanvas.styleScreen.hint = TextResources.getCaption(1);
         }

         DemoCanvas.setScreen(DemoCanvas.styleScreen);
         if(checkLevel == 0) {
            return;
         }
      }

      if(this.focusIndex == 1) {
         DemoCanvas.setScreen(DemoCanvas.settingsScreen);
         if(checkLevel == 0) {
            return;
         }
      }

      if(this.focusIndex == 2) {
         DemoCanvas.setScreen(DemoCanvas.helpTextScreen);
         // Help and about screens are flagged to refresh on every entry.
         DemoCanvas.helpTextScreen.visible = true;
         if(checkLevel == 0) {
            return;
         }
      }

      if(this.focusIndex == 3) {
         DemoCanvas.setScreen(DemoCanvas.aboutScreen);
         DemoCanvas.aboutScreen.visible = true;
      }

   }
}
