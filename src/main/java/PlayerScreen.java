/*
 * Builds and drives the player screen: a familiarity counter with its slider, a row of mute, play
 * and stop buttons, and a second row of previous and next. The constructor fixes the layout from
 * the shared margin and centre values and loads the icons. onReady then builds the counter text,
 * whose digits adjustVolume and setFamiliarityText later rewrite in place. handleAction turns key
 * bits into focus moves, volume or familiarity changes and player commands, while update and
 * runSelectedAction react to panel state and menu choices. The shared stage value decides whether
 * paintContent redraws everything or only the slider band.
 */
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Selection indices are 0 counter slider, 1 mute, 2 play, 3 stop, 4 previous and 5 next. subState
 * 0 paints everything, while subState 4 paints only the slider row.
 */
public class PlayerScreen extends Screen {
  /**
   * Static so that setFamiliarityText can rewrite it without an instance; it stays null until
   * onReady has run.
   */
  public static StringBuffer familiarityText;
  
  /**
   * Index where the digits begin; everything before it is the fixed caption and separator.
   */
  public static int familiarityTextStart;
  
  /**
   * Left edge of the counter text, set in onReady so that a three-digit value is centred.
   */
  protected int labelX;
  
  protected int labelY;
  
  protected int buttonRowY;
  
  protected String newLabel;
  
  protected String mixedLabel;
  
  protected String sameLabel;
  
  protected Image stopIcon;
  
  protected Image playIcon;
  
  protected Image muteIcon;
  
  protected Image previousIcon;
  
  protected Image nextIcon;
  
  /**
   * Icon width plus four, shared by every button for both its frame size and its spacing.
   */
  protected int iconSize;
  
  protected int playX;
  
  protected int muteX;
  
  protected int stopX;
  
  protected int previousX;
  
  protected int nextX;
  
  /**
   * Top of the mute, play and stop row; navRowY sits one button plus five pixels below it.
   */
  protected int rowY;
  
  protected int navRowY;
  
  protected int clipY;
  
  protected int clipHeight;
  
  public PlayerScreen() {
    // The slider is drawn at contentTop, with the counter label 4 pixels above it and the three
    // option labels one line plus 4 pixels below it.
    this.contentTop = (int)(3.0F * marginX);
    this.labelY = this.contentTop - 4;
    this.buttonRowY = this.contentTop + this.lineHeight + 4;
    // This clip band covers the counter label and slider. It is used while the slider changes, so
    // the buttons are not repainted.
    this.clipY = this.contentTop - lineHeight - 4;
    this.clipHeight = this.lineHeight + lineHeight + 4;
    this.focusCount = 6;
    this.focusIndex = 2;
    copyFrom(DemoCanvas.menuScreen);
    try {
      this.stopIcon = Image.createImage("/images/stop32.png");
      this.playIcon = Image.createImage("/images/play32.png");
      this.muteIcon = Image.createImage("/images/mute32.png");
      this.previousIcon = Image.createImage("/images/previous32.png");
      this.nextIcon = Image.createImage("/images/next32.png");
    } catch (IOException e) {
    } 
    // Adds two pixels of margin on each side, matching the image drawn at +2 in drawButton.
    this.iconSize = this.stopIcon.getWidth() + 4;
    int halfIcon = this.iconSize / 2;
    this.playX = centerX - halfIcon;
    // Mute and stop sit one button width plus a 5-pixel gap to either side of play. With iconSize
    // 36 and centerX 120, play starts at 102, mute at 61 and stop at 143.
    this.muteX = this.playX - this.iconSize - 5;
    this.stopX = this.playX + this.iconSize + 5;
    // Previous and next are centred as a pair on centerX with a 6-pixel gap. With iconSize 36,
    // previous spans centerX-39 to centerX-3 and next spans centerX+3 to centerX+39.
    this.previousX = this.playX - halfIcon - 3;
    this.nextX = this.playX + halfIcon + 3;
    this.rowY = (int)(7.0F * marginX);
    this.navRowY = this.rowY + this.iconSize + 5;
  }
  
  protected final void onReady() {
    this.label = null;
    this.label = TextResources.getCaption(7);
    this.footer = null;
    this.footer = " ";
    this.hint = null;
    this.hint = TextResources.getCaption(12);
    familiarityText = null;
    // The caption, a colon and a space form the fixed prefix. The builder is made anew on each
    // call, so no digits from an earlier call remain.
    familiarityText = new StringBuffer((new StringBuffer()).append(TextResources.getCaption(22)).append(": ").toString());
    // Marks where the number starts, so setFamiliarityText can replace only the digits.
    familiarityTextStart = familiarityText.length();
    // Centres the label for a three-digit value, so it does not shift as the number changes.
    int labelWidth = activeFont.stringWidth((new StringBuffer()).append(familiarityText
          .toString()).append("127").toString());
    this.labelX = centerX - labelWidth / 2;
    // The counter shows familiarity plus one, so 0 to 127 is displayed as 1 to 128.
    familiarityText.append(InstrumentLoader.familiarity + 1);
    this.newLabel = null;
    this.newLabel = TextResources.getCaption(23);
    this.mixedLabel = null;
    this.mixedLabel = TextResources.getCaption(24);
    this.sameLabel = null;
    this.sameLabel = TextResources.getCaption(25);
    // The order of these entries matches the selectedIndex values 0 to 3 that runSelectedAction
    // checks.
    setMenuItems(new String[] { TextResources.getCaption(26), 
          TextResources.getCaption(27), 
          TextResources.getCaption(30), 
          TextResources.getCaption(31) });
  }
  
  /**
   * Layers are drawn in order: selection frame, then button frame, then icon, so each later layer
   * lies on top of the earlier one.
   */
  protected final void drawButton(Graphics g, Image icon, int x, int y, boolean selected) {
    // The selection frame sits 3 pixels outside the button on every side.
    if (selected)
      drawFrame(g, x - 3, y - 3, this.iconSize + 6, this.iconSize + 6, 16711680, 13369344, 16711680, 13369344); 
    drawFrame(g, x, y, this.iconSize, this.iconSize, 13421772, 6710886, 15724527, 
        11579568);
    // Anchor 20 is TOP | LEFT.
    g.drawImage(icon, x + 2, y + 2, 20);
  }
  
  public final void paintContent(Graphics g) {
    // Any stage below 5 draws the counter text and slider, but only stage 0 adds the labels and
    // buttons, so stage 4 repaints just the band clipped by adjustVolume.
    if (stage < 5) {
      g.setFont(activeFont);
      g.setColor(this.textColor);
      // The last argument is 1 while the slider has focus, which highlights both the text and the
      // bar.
      drawBuffer(g, familiarityText, this.labelX, this.labelY, (this.focusIndex == 0) ? 1 : 0);
      drawBevel(g, 0, InstrumentLoader.familiarity, leftX, this.contentTop, (this.focusIndex == 0) ? 1 : 0);
    } 
    if (stage == 0) {
      // Anchors 20, 17 and 24 are TOP with LEFT, HCENTER and RIGHT, so the three labels line up
      // with the left end, middle and right end of the slider.
      drawStyledText(g, this.newLabel, leftX - 3, this.buttonRowY, 20, 0);
      drawStyledText(g, this.mixedLabel, centerX, this.buttonRowY, 17, 0);
      drawStyledText(g, this.sameLabel, this.rightX + 3, this.buttonRowY, 24, 0);
      drawButton(g, this.muteIcon, this.muteX, this.rowY, (this.focusIndex == 1));
      drawButton(g, this.playIcon, this.playX, this.rowY, (this.focusIndex == 2));
      drawButton(g, this.stopIcon, this.stopX, this.rowY, (this.focusIndex == 3));
      drawButton(g, this.previousIcon, this.previousX, this.navRowY, (this.focusIndex == 4));
      drawButton(g, this.nextIcon, this.nextX, this.navRowY, (this.focusIndex == 5));
    } 
  }
  
  // Key bits: 4 left, 0x20 right, 2 up, 0x40 down, 0x100 fire.
  protected final void handleAction(int keyStates, Graphics g) {
    // When controlLevel is 0, only the first matching action runs. Otherwise the later checks run
    // as well.
    int flow = ScreenBase.flag;
    keys: {
      if ((keyStates & 4) != 0 && !menuOpen) {
        // While barPanel is 2, the left and right keys change the volume in steps of 3.
        if (GameLoopCanvas.barPanel == 2) {
          adjustVolume(-3, g);
          if (flow == 0)
            break keys; 
        } 
        // With the bar panel closed, adjustVolume skips its volume branch, so on the slider this
        // step lowers familiarity by one.
        if (this.focusIndex == 0) {
          adjustVolume(-1, g);
          if (flow == 0)
            break keys; 
        } 
        // Scrolling is reached only when neither the bar panel nor the slider has claimed the key.
        scrollBy(-1);
        if (flow == 0)
          break keys; 
      } 
      if ((keyStates & 0x20) != 0 && !menuOpen) {
        if (GameLoopCanvas.barPanel == 2) {
          adjustVolume(3, g);
          if (flow == 0)
            break keys; 
        } 
        if (this.focusIndex == 0) {
          adjustVolume(1, g);
          if (flow == 0)
            break keys; 
        } 
        scrollBy(1);
        if (flow == 0)
          break keys; 
      } 
      // Up moves between the button rows: play or stop go to the slider, previous goes to mute and
      // next goes to stop.
      if ((keyStates & 2) != 0) {
        if (!menuOpen) {
          if (this.focusIndex == 2 || this.focusIndex == 3) {
            this.focusIndex = 0;
            if (flow == 0)
              break keys; 
          } 
          if (this.focusIndex == 4) {
            this.focusIndex = 1;
            if (flow == 0)
              break keys; 
          } 
          if (this.focusIndex == 5) {
            this.focusIndex = 3;
            if (flow == 0)
              break keys; 
          } 
          // Focus on the slider or on mute matches none of the checks above, so up scrolls the
          // screen instead of moving focus.
          scrollBy(-1);
          if (flow == 0)
            break keys; 
        } 
        // With the menu open, up and down move the menu selection instead of the buttons.
        moveSelection(-1);
        if (flow == 0)
          break keys; 
      } 
      // Down sends mute to previous, play or stop to next, and previous back to the slider.
      if ((keyStates & 0x40) != 0) {
        if (!menuOpen) {
          if (this.focusIndex == 1) {
            this.focusIndex = 4;
            if (flow == 0)
              break keys; 
          } 
          if (this.focusIndex == 2 || this.focusIndex == 3) {
            this.focusIndex = 5;
            if (flow == 0)
              break keys; 
          } 
          if (this.focusIndex == 4) {
            this.focusIndex = 0;
            if (flow == 0)
              break keys; 
          } 
          // Focus on the slider or on next scrolls the screen instead of moving focus.
          scrollBy(1);
          if (flow == 0)
            break keys; 
        } 
        moveSelection(1);
        if (flow == 0)
          break keys; 
      } 
      if ((keyStates & 0x100) != 0) {
        if (!menuOpen) {
          // An open panel takes fire first, checked in the order bar, info, question. Only when
          // none is open does fire act on the focused button, and on the slider it does nothing.
          if (GameLoopCanvas.barPanel == 2) {
            MusAicDemo.saveSettings();
            if (flow == 0)
              break keys; 
          } 
          if (GameLoopCanvas.infoPanel != -1) {
            runPendingAction();
            if (flow == 0)
              break keys; 
          } 
          if (GameLoopCanvas.questionPanel != -1) {
            answerQuestion(true);
            if (flow == 0)
              break keys; 
          } 
          // Fire on mute opens bar panel 2 set to the current volume. While that panel is open,
          // left and right change the volume and fire saves the settings.
          if (this.focusIndex == 1) {
            // The level is scaled by 1.27, so 100 becomes 127.
            showBarPanel((int)(MusicPlayer.volumeLevel * 1.27D), 2);
            if (flow == 0)
              break keys; 
          } 
          if (this.focusIndex == 2) {
            MusicPlayer.playNext();
            if (flow == 0)
              break keys; 
          } 
          if (this.focusIndex == 3) {
            MusicPlayer.stopPlayer();
            if (flow == 0)
              break keys; 
          } 
          if (this.focusIndex == 4) {
            MusicPlayer.restartIfLooping();
            if (flow == 0)
              break keys; 
          } 
          // Next works only while the player is looping.
          if (this.focusIndex == 5 && MusicPlayer.looping) {
            MusicPlayer.stopPlayback();
            if (flow != 0)
              runSelectedAction(); 
          } 
        } else {
          runSelectedAction();
        } 
      } 
    } 
    // Any selection other than the slider returns to the full repaint.
    if (this.focusIndex != 0)
      stage = 0; 
  }
  
  /**
   * While bar panel 2 is open, this changes the volume; otherwise it moves familiarity by step
   * within 0 to 127, refreshes the counter text and calls startWatcher. With flag set, both
   * changes run.
   */
  protected final void adjustVolume(int step, Graphics g) {
    if (GameLoopCanvas.barPanel == 2) {
      // A step is refused only when the value already sits at the limit it moves toward. The
      // player level runs from 0 to 100.
      if ((step <= 0 || MusicPlayer.volumeLevel >= 100) && (step >= 0 || MusicPlayer.volumeLevel <= 0))
        return; 
      MusicPlayer.adjustVolume(step);
      // A volume of 100 is shown as 127.
      barLevel = (int)(MusicPlayer.volumeLevel * 1.27D);
      if (ScreenBase.flag == 0)
        return; 
    } 
    // At 127 a positive step is refused, and at 0 a negative one. A step of 1 from 126 gives 127,
    // shown as 128.
    if ((step > 0 && InstrumentLoader.familiarity < 127) || (step < 0 && InstrumentLoader.familiarity > 0)) {
      // The first slider change clips painting to the slider band. subState 4 keeps it that way
      // until the selection leaves the slider or the menu is left.
      if (stage == 0) {
        g.setClip(1, this.clipY, screenWidth - 1, this.clipHeight);
        stage = 4;
      } 
      InstrumentLoader.familiarity += step;
      setFamiliarityText(InstrumentLoader.familiarity);
      MusAicDemo.startWatcher();
    } 
  }
  
  /**
   * initLabels must have run first. The value is shown plus one, so 0 appears as 1.
   */
  public static final void setFamiliarityText(int value) {
    // Deleting from familiarityTextStart to the end keeps the prefix, so a value of 41 replaces
    // the old digits with 42.
    familiarityText.delete(familiarityTextStart, familiarityText.length());
    familiarityText.append(value + 1);
  }
  
  /**
   * Opens the menu if it is closed and sets stage 0, so the next paint covers the whole screen and
   * not only the slider band.
   */
  protected final void drawOverlay(Graphics g) {
    if (!menuOpen)
      openMenu(); 
    stage = 0;
  }
  
  protected final void update() {
    int flow = ScreenBase.flag;
    // barPanel 0 selects play and resumes playback. barPanel -1 confirms a pending action or
    // returns to the style screen.
    if (GameLoopCanvas.barPanel == 0) {
      this.focusIndex = 2;
      MusAicDemo.stopAll();
      if (flow == 0) {
        stage = 0;
        return;
      } 
    } 
    if (GameLoopCanvas.barPanel == -1) {
      if (GameLoopCanvas.questionPanel != -1) {
        answerQuestion(false);
        if (flow == 0) {
          stage = 0;
          return;
        } 
      } 
      // With the menu open, back only closes it, and with flag set it also switches to the style
      // screen.
      if (menuOpen) {
        closeMenu();
        if (flow != 0)
          DemoCanvas.setScreen(DemoCanvas.styleScreen); 
      } else {
        DemoCanvas.setScreen(DemoCanvas.styleScreen);
      } 
    } 
    // Every exit from this method sets stage 0, so the next paint is a full one.
    stage = 0;
  }
  
  /**
   * actionIndex 0 to 3 opens settings, the file dialog, page 5 or the confirmation dialog. The
   * menu is closed in every case.
   */
  protected final void runSelectedAction() {
    int flow = ScreenBase.flag;
    if (this.selectedIndex == 0) {
      MusAicDemo.showTextBox(MusAicDemo.savePieceCommand);
      if (flow == 0) {
        closeMenu();
        return;
      } 
    } 
    if (this.selectedIndex == 1) {
      MusAicDemo.showList(MusAicDemo.savedPiecesCommand);
      if (flow == 0) {
        closeMenu();
        return;
      } 
    } 
    if (this.selectedIndex == 2) {
      showInfoPanel(5);
      if (flow == 0) {
        closeMenu();
        return;
      } 
    } 
    // Index 3 and any unmatched value reach the final closeMenu, so the menu closes even when no
    // entry matches.
    if (this.selectedIndex == 3)
      MusAicDemo.showList(MusAicDemo.profilesCommand); 
    closeMenu();
  }
}
