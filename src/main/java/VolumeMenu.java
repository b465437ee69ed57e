import javax.microedition.lcdui.Graphics;

/**
 * Settings screen with two volume rows, left (row 0) and right (row 1). Volumes run from 0 to 127
 * and are shown to the user as 1 to 128.
 */
public class VolumeMenu extends Screen {
    public static StringBuffer leftLabel;
    public static StringBuffer rightLabel;
    public static int leftLabelLength;
    public static int rightLabelLength;
    protected int leftLabelX;
    protected int rightLabelX;
    protected int leftLabelY;
    protected int rightLabelY;
    protected int volumeRowY;
    protected int volumeRowY2;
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

    public VolumeMenu() {
        topY = (int) (3.0f * scale);
        volumeRowY = (int) (7.0f * scale);
        // The second row sits two text lines and one bar below the first. For example, volumeRowY
        // 28, lineHeight 12 and barHeight 10 give 28 + 24 + 10 - 13 = 49.
        volumeRowY2 = (volumeRowY + (lineHeight * 2) + barHeight) - 13;
        leftLabelY = volumeRowY - 4;
        rightLabelY = volumeRowY2 - 4;
        clipTop = topY;
        // Both clip areas start at topY. The right one reaches the bottom of the second gauge, so
        // it also covers the first row.
        clipHeightLeft = (volumeRowY + barHeight) - clipTop;
        clipHeightRight = (volumeRowY2 + barHeight) - clipTop;
        titleX = leftX;
        hintX = (int) (leftX + (contentWidth / 3.5d));
        footerX = (int) (rightX - (contentWidth / 3.5d));
        optionX = rightX;
        hintY = topY - 4;
        footerY = topY + barHeight + 4;
        rowCount = 2;
        selectedRow = 0;
        setPreviousScreen(Screens.menuScreen);
    }

    protected final void initLabels() {
        int state = Flags.guard;
        title = null;
        title = captions.getCaption(7);
        this.rightCommand = null;
        this.rightCommand = captions.getCaption(21);
        leftCommand = null;
        leftCommand = captions.getCaption(1);
        titleText = null;
        titleText = captions.getCaption(14);
        hintText = null;
        hintText = captions.getCaption(15);
        footerText = null;
        footerText = captions.getCaption(16);
        optionText = null;
        optionText = captions.getCaption(17);
        leftLabel = null;
        leftLabel = new StringBuffer(new StringBuffer().append(captions.getCaption(12)).append(": ").toString());
        // This is the prefix length, i.e. the index where the volume digits start.
        leftLabelLength = leftLabel.length();
        // centre the label on its widest form, with a three-digit value
        int lblWidth = font.stringWidth(new StringBuffer().append(leftLabel.toString()).append("127").toString());
        leftLabelX = centerX - (lblWidth / 2);
        // Shows the stored value plus one, so 0 to 127 appears as 1 to 128.
        leftLabel.append(APApp.leftVolume + 1);
        rightLabel = null;
        rightLabel = new StringBuffer(new StringBuffer().append(captions.getCaption(13)).append(": ").toString());
        rightLabelLength = rightLabel.length();
        int rLblWidth = font.stringWidth(new StringBuffer().append(rightLabel.toString()).append("127").toString());
        rightLabelX = centerX - (rLblWidth / 2);
        rightLabel.append(APApp.rightVolume + 1);
        setOptions(new String[]{captions.getCaption(20), captions.getCaption(18), captions.getCaption(19)});
        if (state != 0) {
            GuardCounter.count++;
        }
    }

    /**
     * repaintMode 0 is a full paint. Mode 2 is a left-row change whose clip stops below the first
     * row, so the second row is skipped.
     */
    public final void drawVolumeMenu(Graphics gfx) {
        gfx.setFont(font);
        gfx.setColor(textColor);
        if (repaintMode == 0) {
            // The anchors 36 and 40 equal Graphics BOTTOM|LEFT and BOTTOM|RIGHT, matching text
            // placed at leftX and rightX.
            drawText(gfx, hintText, hintX, hintY, 36, 0);
            drawText(gfx, optionText, optionX, hintY, 40, 0);
        }
        drawText(gfx, titleText, titleX, footerY, 20, 0);
        drawText(gfx, footerText, footerX, footerY, 24, 0);
        drawGauge(gfx, CursorState.cursorX, CursorState.cursorY, leftX, topY, 0);
        drawLabel(gfx, leftLabel, leftLabelX, leftLabelY, selectedRow == 0 ? 1 : 0);
        drawGauge(gfx, 0, APApp.leftVolume, leftX, volumeRowY, selectedRow == 0 ? 1 : 0);
        if (repaintMode != 2) {
            drawLabel(gfx, rightLabel, rightLabelX, rightLabelY, selectedRow == 1 ? 1 : 0);
            drawGauge(gfx, 0, APApp.rightVolume, leftX, volumeRowY2, selectedRow == 1 ? 1 : 0);
        }
    }

    /**
     * The masks equal the GameCanvas key-state bits: 4 left, 32 right, 2 up, 64 down, 256 fire.
     * Left and right change volume only while the options list is closed. Up and down move the row
     * when it is closed and the option cursor when it is open.
     */
    protected final void handleKeys(int keys, Graphics gfx) {
        int state = Flags.guard;
        if ((keys & 4) != 0 && !optionsOpen) {
            adjustVolume(-1, gfx);
            if (state == 0) {
                return;
            }
        }
        if ((keys & 32) != 0 && !optionsOpen) {
            adjustVolume(1, gfx);
            if (state == 0) {
                return;
            }
        }
        if ((keys & 2) != 0) {
            if (!optionsOpen) {
                moveRow(-1);
                if (state == 0) {
                    repaintMode = 0;
                    return;
                }
            }
            moveOption(-1);
            if (state == 0) {
                repaintMode = 0;
                return;
            }
        }
        if ((keys & 64) != 0) {
            if (!optionsOpen) {
                moveRow(1);
                if (state == 0) {
                    repaintMode = 0;
                    return;
                }
            }
            moveOption(1);
            if (state == 0) {
                repaintMode = 0;
                return;
            }
        }
        if ((keys & 256) != 0) {
            confirmSelection();
        }
        repaintMode = 0;
    }

    /**
     * Only the first change in a paint cycle sets the clip and repaintMode. Later calls keep that
     * clip.
     */
    protected final void adjustVolume(int dir, Graphics gfx) {
        // volumes range from 0 to 127; only the changed row is repainted
        if (selectedRow == 0 && ((dir > 0 && APApp.leftVolume < 127) || (dir < 0 && APApp.leftVolume > 0))) {
            if (repaintMode == 0) {
                gfx.setClip(1, clipTop, screenWidth - 1, clipHeightLeft);
                repaintMode = 2;
            }
            APApp.leftVolume += dir;
            if (Flags.guard == 0) {
                Screens.player.refresh();
                MusAicDemo.applyVolume();
                return;
            }
        }
        if (selectedRow == 1 && ((dir > 0 && APApp.rightVolume < 127) || (dir < 0 && APApp.rightVolume > 0))) {
            if (repaintMode == 0) {
                gfx.setClip(1, clipTop, screenWidth - 1, clipHeightRight);
                repaintMode = 3;
            }
            APApp.rightVolume += dir;
        }
        // Also reached when the volume is already at a limit, so the player is refreshed even
        // without a change.
        Screens.player.refresh();
        MusAicDemo.applyVolume();
    }

    protected final void endScroll(Graphics gfx) {
        // Scrolling is stopped only while the options list is closed.
        if (!optionsOpen) {
            stopScrolling();
        }
        repaintMode = 0;
    }

    /**
     * With options closed, a pending action comes first, then the active action. Otherwise the
     * screen switches to help once.
     */
    protected final void confirmSelection() {
        int state = Flags.guard;
        if (!optionsOpen) {
            if (Actions.pendingAction != -1) {
                runPendingAction();
                if (state == 0) {
                    return;
                }
            }
            if (Actions.activeAction != -1) {
                finishAction(true);
                if (state == 0) {
                    return;
                }
            }
            // A blank right command marks that the help screen was already entered.
            if (rightCommand.equals(" ")) {
                return;
            }
            Screens.setScreen(Screens.helpScreen);
            rightCommand = null;
            rightCommand = " ";
            leftCommand = null;
            leftCommand = captions.getCaption(21);
            if (state == 0) {
                return;
            }
        }
        activateOption();
    }

    /**
     * Handled in order: an active action is ended, then an open options list is closed, and only
     * then is the screen left. A blank right command sends back to help, otherwise to the menu.
     */
    protected final void goBack() {
        int state = Flags.guard;
        if (Actions.activeAction != -1) {
            finishAction(false);
            if (state == 0) {
                repaintMode = 0;
                return;
            }
        }
        if (optionsOpen) {
            closeOptions();
            if (state == 0) {
                repaintMode = 0;
                return;
            }
        }
        if (rightCommand.equals(" ")) {
            Screens.setScreen(Screens.helpScreen);
        } else {
            Screens.setScreen(Screens.menuScreen);
            if (state != 0) {
                Screens.setScreen(Screens.helpScreen);
            }
        }
        repaintMode = 0;
    }

    /**
     * Option 0 opens the menu, 1 the main screen and 2 the options form. The list is closed in
     * every case.
     */
    protected final void activateOption() {
        int state = Flags.guard;
        if (selectedOption == 0) {
            Screens.setScreen(Screens.menuScreen);
            if (state == 0) {
                closeOptions();
                return;
            }
        }
        if (selectedOption == 1) {
            MusAicDemo.showScreen(MusAicDemo.mainScreen);
            if (state == 0) {
                closeOptions();
                return;
            }
        }
        if (selectedOption == 2) {
            MusAicDemo.showForm(MusAicDemo.optionsForm);
        }
        closeOptions();
    }
}
