import javax.microedition.lcdui.Graphics;

public class MainMenu extends Screen {

   protected String[] labels;


   public MainMenu() {
      super(MusAicDemo.playback.getHeader());
      this.lineSpacing = (int)(3.0F * this.scale);
      this.itemCount = 4;
      this.selected = 0;
      this.setContent(MusAicDemo.playback.getContent(), true);
   }

   protected final void setTexts() {
      this.hint = null;
      this.hint = " ";
      this.footer = null;
      this.footer = TextResources.getText(0);
      this.label = null;
      this.label = TextResources.getText(6);
      // Labels are texts 8 to 11, one per item index 0 to 3, matching itemCount 4.
      this.labels = ArrayUtil.clearStrings(this.labels);
      String[] texts = new String[4];
      texts[0] = TextResources.getText(8);
      texts[1] = TextResources.getText(9);
      texts[2] = TextResources.getText(10);
      texts[3] = TextResources.getText(11);
      this.labels = texts;
   }

   public final void paintContent(Graphics g) {
      g.setFont(this.font);
      this.drawText(g, this.labels, this.textTop, this.lineSpacing);
   }

   /**
    * Bit 2 moves up, 64 moves down and 256 activates. With controlFlag 0 only the first matching
    * bit is handled per call.
    */
   protected final void handleKeys(int bitmask, Graphics g) {
      int flow = ConfigRegistry.controlFlag;
      if((bitmask & 2) != 0) {
         this.onSelect(-1);
         if(flow == 0) {
            return;
         }
      }

      if((bitmask & 64) != 0) {
         this.onSelect(1);
         if(flow == 0) {
            return;
         }
      }

      if((bitmask & 256) != 0) {
         this.activateChoice();
      }
   }

   protected final void handleRelease(Graphics g) {
      this.activateChoice();
   }

   protected final void goBack() {
      DemoCanvas.startScreen.setTexts();
   }

   /**
    * A queued index takes priority: playNext runs instead of the selected item while controlFlag
    * is 0.
    */
   protected final void activateChoice() {
      int checkLevel = ConfigRegistry.controlFlag;
      if(GameLoopCanvas.queuedIndex != -1) {
         this.playNext();
         if(checkLevel == 0) {
            return;
         }
      }

      if(this.selected == 0) {
         // Footer and label are loaded only while the footer is still " ", so later visits keep
         // whatever texts were set.
         if(DemoCanvas.playScreen.footer.equals(" ")) {
            DemoCanvas.playScreen.footer = null;
            DemoCanvas.playScreen.footer = TextResources.getText(21);
            DemoCanvas.playScreen.label = null;
            DemoCanvas.playScreen.label = TextResources.getText(1);
         }

         DemoCanvas.setScreen(DemoCanvas.playScreen);
         if(checkLevel == 0) {
            return;
         }
      }

      if(this.selected == 1) {
         DemoCanvas.setScreen(DemoCanvas.setupScreen);
         if(checkLevel == 0) {
            return;
         }
      }

      if(this.selected == 2) {
         DemoCanvas.setScreen(DemoCanvas.infoScreen);
         // Info and credits screens are flagged to refresh on every entry.
         DemoCanvas.infoScreen.needsRefresh = true;
         if(checkLevel == 0) {
            return;
         }
      }

      if(this.selected == 3) {
         DemoCanvas.setScreen(DemoCanvas.creditsScreen);
         DemoCanvas.creditsScreen.needsRefresh = true;
      }

   }
}
