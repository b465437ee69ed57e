/*
 * Screen that lets the user set two levels with the left and right keys, redrawing only the gauge
 * that changed. The constructor derives every position from the base screen's margin, line and bar
 * sizes, and onReady loads the captions and builds the level labels. paintContent draws according
 * to stage, which adjustLevel sets to 2 or 3 for a partial repaint and the key handlers reset to
 * 0. Fire and back walk a fixed priority order: panels, then the options list, then a screen
 * change. After each level key the demo's range is refreshed through updateRange.
 */
import javax.microedition.lcdui.Graphics;

/**
 * Music screen with two level rows, style (row 0) and width (row 1). Levels run from 0 to 127
 * and are shown to the user as 1 to 128.
 */
public class StyleScreen extends Screen {
    /**
     * Rebuilt by onReady each time; the digits after the stored prefix length show the level.
     */
    public static StringBuffer styleLabel;
    public static StringBuffer widthLabel;
    public static int styleLabelLength;
    public static int widthLabelLength;
    protected int styleLabelX;
    protected int widthLabelX;
    protected int styleLabelY;
    protected int widthLabelY;
    protected int styleRowY;
    protected int widthRowY;
    /**
     * Both clip rectangles start at clipTop; adjustLevel picks the height according to the row
     * being changed.
     */
    protected int clipTop;
    protected int clipHeightLeft;
    protected int clipHeightRight;
    protected String titleText;
    protected String hintText;
    protected String footerText;
    protected String optionText;
    protected int titleX;
    protected int hintX;
    protected int footerX;
    protected int optionX;
    protected int hintY;
    protected int footerY;

    public StyleScreen() {
        // With marginX 4, contentTop is 12 and styleRowY is 28, as in the example below.
        contentTop = (int) (3.0f * marginX);
        styleRowY = (int) (7.0f * marginX);
        // The second row sits two text lines and one bar below the first. For example, styleRowY
        // 28, lineHeight 12 and barHeight 10 give 28 + 24 + 10 - 13 = 49.
        widthRowY = (styleRowY + (lineHeight * 2) + barHeight) - 13;
        // Each label is drawn 4 pixels above its gauge row.
        styleLabelY = styleRowY - 4;
        widthLabelY = widthRowY - 4;
        clipTop = contentTop;
        // Both clip areas start at contentTop. The right one reaches the bottom of the second gauge, so
        // it also covers the first row.
        clipHeightLeft = (styleRowY + barHeight) - clipTop;
        // With contentTop 12, styleRowY 28, widthRowY 49 and barHeight 10, the left clip is 26
        // pixels high and the right one 47.
        clipHeightRight = (widthRowY + barHeight) - clipTop;
        titleX = leftX;
        // The hint and footer texts sit inward from the edges by barWidth / 3.5, for example 20
        // pixels for a 70-pixel bar.
        hintX = (int) (leftX + (barWidth / 3.5d));
        footerX = (int) (rightX - (barWidth / 3.5d));
        optionX = rightX;
        // Hints go 4 pixels above the top bar and footers 4 pixels below it.
        hintY = contentTop - 4;
        footerY = contentTop + barHeight + 4;
        // Two focusable rows, style first; focusIndex decides which gauge the level keys change.
        focusCount = 2;
        focusIndex = 0;
        copyFrom(DemoCanvas.menuScreen);
    }

    protected final void onReady() {
        int state = ScreenBase.flag;
        label = null;
        label = textResources.getCaption(7);
        this.footer = null;
        this.footer = textResources.getCaption(21);
        hint = null;
        hint = textResources.getCaption(1);
        titleText = null;
        titleText = textResources.getCaption(14);
        hintText = null;
        hintText = textResources.getCaption(15);
        footerText = null;
        footerText = textResources.getCaption(16);
        optionText = null;
        optionText = textResources.getCaption(17);
        styleLabel = null;
        styleLabel = new StringBuffer(new StringBuffer().append(textResources.getCaption(12)).append(": ").toString());
        // This is the prefix length, i.e. the index where the level digits start.
        styleLabelLength = styleLabel.length();
        // centre the label on its widest form, with a three-digit value
        int lblWidth = activeFont.stringWidth(new StringBuffer().append(styleLabel.toString()).append("127").toString());
        // For example, a label 100 pixels wide with centerX 88 starts at x 38.
        styleLabelX = centerX - (lblWidth / 2);
        // Shows the stored value plus one, so 0 to 127 appears as 1 to 128.
        styleLabel.append(APApp.styleLevel + 1);
        widthLabel = null;
        widthLabel = new StringBuffer(new StringBuffer().append(textResources.getCaption(13)).append(": ").toString());
        widthLabelLength = widthLabel.length();
        int rLblWidth = activeFont.stringWidth(new StringBuffer().append(widthLabel.toString()).append("127").toString());
        widthLabelX = centerX - (rLblWidth / 2);
        // The width level is shown the same way, from 1 to 128.
        widthLabel.append(APApp.spanLevel + 1);
        // The caption order here gives the selectedIndex values 0, 1 and 2 that activateOption
        // tests.
        setMenuItems(new String[]{textResources.getCaption(20), textResources.getCaption(18), textResources.getCaption(19)});
        if (state != 0) {
            StreamSerializer.bytesWritten++;
        }
    }

    /**
     * stage 0 is a full paint. Mode 2 is a left-row change whose clip stops below the first
     * row, so the second row is skipped.
     */
    public final void paintContent(Graphics gfx) {
        gfx.setFont(activeFont);
        gfx.setColor(textColor);
        // Hints are drawn only on a full repaint; the clips of stages 2 and 3 start below them.
        if (stage == 0) {
            // The anchors 36 and 40 equal Graphics BOTTOM|LEFT and BOTTOM|RIGHT, matching text
            // placed at leftX and rightX.
            drawStyledText(gfx, hintText, hintX, hintY, 36, 0);
            drawStyledText(gfx, optionText, optionX, hintY, 40, 0);
        }
        // 20 and 24 are Graphics TOP|LEFT and TOP|RIGHT, so these texts hang just below the top
        // bar.
        drawStyledText(gfx, titleText, titleX, footerY, 20, 0);
        drawStyledText(gfx, footerText, footerX, footerY, 24, 0);
        drawBevel(gfx, InstrumentLoader.styleLow, InstrumentLoader.styleHigh, leftX, contentTop, 0);
        drawBuffer(gfx, styleLabel, styleLabelX, styleLabelY, focusIndex == 0 ? 1 : 0);
        // The last argument highlights the label and gauge of the focused row.
        drawBevel(gfx, 0, APApp.styleLevel, leftX, styleRowY, focusIndex == 0 ? 1 : 0);
        // Stage 3 draws both rows, because its clip covers both.
        if (stage != 2) {
            drawBuffer(gfx, widthLabel, widthLabelX, widthLabelY, focusIndex == 1 ? 1 : 0);
            drawBevel(gfx, 0, APApp.spanLevel, leftX, widthRowY, focusIndex == 1 ? 1 : 0);
        }
    }

    /**
     * The masks equal the GameCanvas key-state bits: 4 left, 32 right, 2 up, 64 down, 256 fire.
     * Left and right change levels only while the options list is closed. Up and down move the row
     * when it is closed and the option cursor when it is open.
     */
    protected final void handleAction(int keys, Graphics gfx) {
        int state = ScreenBase.flag;
        // With ScreenBase.flag at 0, each handled key returns at once, so only one key acts per
        // call and left wins over right when both are held.
        if ((keys & 4) != 0 && !menuOpen) {
            adjustLevel(-1, gfx);
            if (state == 0) {
                return;
            }
        }
        if ((keys & 32) != 0 && !menuOpen) {
            adjustLevel(1, gfx);
            if (state == 0) {
                return;
            }
        }
        if ((keys & 2) != 0) {
            if (!menuOpen) {
                scrollBy(-1);
                if (state == 0) {
                    // Resetting stage asks for a full repaint after a focus change, which moves
                    // the highlight on both rows.
                    stage = 0;
                    return;
                }
            }
            moveSelection(-1);
            if (state == 0) {
                stage = 0;
                return;
            }
        }
        if ((keys & 64) != 0) {
            if (!menuOpen) {
                scrollBy(1);
                if (state == 0) {
                    stage = 0;
                    return;
                }
            }
            moveSelection(1);
            if (state == 0) {
                stage = 0;
                return;
            }
        }
        if ((keys & 256) != 0) {
            confirmSelection();
        }
        stage = 0;
    }

    /**
     * Only the first change in a paint cycle sets the clip and stage. Later calls keep that
     * clip.
     */
    protected final void adjustLevel(int dir, Graphics gfx) {
        // levels range from 0 to 127; only the changed row is repainted
        if (focusIndex == 0 && ((dir > 0 && APApp.styleLevel < 127) || (dir < 0 && APApp.styleLevel > 0))) {
            if (stage == 0) {
                // Clips from x 1 across the screen width minus 1, and from clipTop down to the
                // bottom of the style gauge.
                gfx.setClip(1, clipTop, screenWidth - 1, clipHeightLeft);
                stage = 2;
            }
            APApp.styleLevel += dir;
            // With ScreenBase.flag at 0, the player is refreshed here and the width check below is
            // skipped.
            if (ScreenBase.flag == 0) {
                DemoCanvas.demo.updateRange();
                MusAicDemo.startWatcher();
                return;
            }
        }
        // A move past 0 or 127 is ignored: at 127, right leaves the level as it is.
        if (focusIndex == 1 && ((dir > 0 && APApp.spanLevel < 127) || (dir < 0 && APApp.spanLevel > 0))) {
            if (stage == 0) {
                // Stage 3 uses the taller clip, so paintContent redraws both rows.
                gfx.setClip(1, clipTop, screenWidth - 1, clipHeightRight);
                stage = 3;
            }
            APApp.spanLevel += dir;
        }
        // Also reached when the level is already at a limit, so the player is refreshed even
        // without a change.
        DemoCanvas.demo.updateRange();
        MusAicDemo.startWatcher();
    }

    protected final void drawOverlay(Graphics gfx) {
        // Scrolling is stopped only while the options list is closed.
        if (!menuOpen) {
            // openMenu runs only when the list is closed; stage 0 forces the next paint to be a
            // full one.
            openMenu();
        }
        stage = 0;
    }

    /**
     * With options closed, a pending action comes first, then the active action. Otherwise the
     * screen switches to the player once.
     */
    protected final void confirmSelection() {
        int state = ScreenBase.flag;
        if (!menuOpen) {
            // A value other than -1 marks a panel that is showing; the info panel is served before
            // the question panel.
            if (GameLoopCanvas.infoPanel != -1) {
                runPendingAction();
                if (state == 0) {
                    return;
                }
            }
            if (GameLoopCanvas.questionPanel != -1) {
                answerQuestion(true);
                if (state == 0) {
                    return;
                }
            }
            // A blank right command marks that the player screen was already entered.
            if (footer.equals(" ")) {
                return;
            }
            // After the switch the right command turns blank, so later fire presses with the list
            // closed return at the check above, and back goes to the player.
            DemoCanvas.setScreen(DemoCanvas.playerScreen);
            footer = null;
            footer = " ";
            hint = null;
            hint = textResources.getCaption(21);
            if (state == 0) {
                return;
            }
        }
        // Reached with the list open, or with a nonzero flag after the steps above.
        activateOption();
    }

    /**
     * Handled in order: an active action is ended, then an open options list is closed, and only
     * then is the screen left. A blank right command sends back to the player, otherwise to the menu.
     */
    protected final void update() {
        int state = ScreenBase.flag;
        // An open question is answered with false before anything else happens.
        if (GameLoopCanvas.questionPanel != -1) {
            answerQuestion(false);
            if (state == 0) {
                stage = 0;
                return;
            }
        }
        if (menuOpen) {
            closeMenu();
            if (state == 0) {
                stage = 0;
                return;
            }
        }
        if (footer.equals(" ")) {
            DemoCanvas.setScreen(DemoCanvas.playerScreen);
        } else {
            DemoCanvas.setScreen(DemoCanvas.menuScreen);
            if (state != 0) {
                DemoCanvas.setScreen(DemoCanvas.playerScreen);
            }
        }
        stage = 0;
    }

    /**
     * Option 0 opens the menu, 1 the save box and 2 the load list. The list is closed in
     * every case.
     */
    protected final void activateOption() {
        int state = ScreenBase.flag;
        // Each matching index closes the list and returns while ScreenBase.flag is 0; otherwise
        // the list is closed once at the end.
        if (selectedIndex == 0) {
            DemoCanvas.setScreen(DemoCanvas.menuScreen);
            if (state == 0) {
                closeMenu();
                return;
            }
        }
        if (selectedIndex == 1) {
            MusAicDemo.showTextBox(MusAicDemo.saveStyleCommand);
            if (state == 0) {
                closeMenu();
                return;
            }
        }
        if (selectedIndex == 2) {
            MusAicDemo.showList(MusAicDemo.loadStyleCommand);
        }
        closeMenu();
    }
}
