/*
 * Abstract base for the demo's screens. It sizes a shared layout from marginX and marginY, builds
 * a color palette from pattern parameters, and draws bars, bevelled frames, pop-up menus,
 * word-wrapped text panels and the soft-key footer. renderBackground picks or generates a
 * parameter array and reads colorScheme and whiteBackground from it. For the generated pattern it
 * lets adjustPalette rewrite entries 46 and 47, then renders pixels through PatternGenerator;
 * unless loading was cancelled, computeColors derives the colors and the frame goes into the
 * static backgroundPixels shared by all screens. drawContent paints that frame, the subclass's
 * paintContent and the footer while stage is below 5, then overlays the bar graph or an info or
 * question panel chosen from GameLoopCanvas state. The one- and zero-argument constructors run
 * initLayout before initStrings, which ends by calling the subclass hook onReady, so layout fields
 * are already set there.
 */
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public abstract class Screen extends ScreenBase {

    protected boolean visible;
    /**
     * Counts paragraphs during wrapText. It starts at startLine and rises at each '_' or at the
     * last character of the range, and it feeds getTextColor and the highlightLine test.
     */
    protected int lineCount;
    protected Vector pageStartLines;
    protected int startLine;
    /**
     * -1 matches no paragraph, so wrapText draws no cursor until a subclass sets a line here.
     */
    protected int highlightLine = -1;
    /**
     * Drawn at cursorX beside the highlighted paragraph only when it is non-null.
     */
    protected Image cursorImage;

    /**
     * Row drawn in highlightTextColor by drawLines; scrollBy keeps it inside focusCount.
     */
    protected int focusIndex;
    protected int focusCount;

    /**
     * Set by openMenu and cleared by closeMenu. While true, drawContent blanks the left footer
     * label, shows backLabel and selectLabel and draws the menu over the screen.
     */
    protected boolean menuOpen;
    protected int selectedIndex;
    protected int itemCount;
    protected String[] menuItems;
    /**
     * menuWidth through textX are all recomputed together in setMenuItems from the item widths and
     * activeFont.
     */
    protected int menuWidth;
    protected int rowHeight;
    protected int menuX;
    protected int menuY;
    protected int borderX;
    protected int borderY;
    protected int borderWidth;
    protected int menuHeight;
    protected int borderHeight;
    protected int textX;
    protected int textY;

    /**
     * The fields from here to graphY are fixed once by initLayout from marginX, marginY and the
     * screen size.
     */
    protected int centerX;
    protected int bottomY;
    protected Font boldSmallFont;
    protected int boldSmallRowHeight;
    protected Font mediumFont;
    protected int lineHeight;
    protected int fourLineHeight;
    protected int fiveLineHeight;
    /**
     * Starts as mediumFont. setMenuItems measures with it and drawMenu draws with it, so the menu
     * width matches the text.
     */
    protected Font activeFont;
    protected Font plainSmallFont;
    protected Font plainFont;
    protected Font boldLargeFont;
    protected int barWidth;
    protected int leftX;
    protected int rightX;
    protected int panelHeight;
    protected int barHeight;
    protected int frameWidth;
    protected int frameHeight;
    protected int contentTop;
    protected int titleY;
    protected int panelX;
    protected int panelY;
    protected int panelWidth;
    protected int shadowX;
    protected int shadowY;
    protected int shadowWidth;
    protected int textRightX;
    protected int textWidth;
    protected int graphY;

    /**
     * Static, so a frame rendered by one screen is painted by every screen until the next
     * uncancelled renderBackground replaces it.
     */
    protected static int[] backgroundPixels;
    protected static int colorScheme;
    protected static boolean whiteBackground;

    /**
     * Full construction: layout, then captions reloaded from TextResources, then onReady, with
     * DemoCanvas.addBarLevel(5) called before and after that work.
     */
    public Screen(int mode) {
        super(mode);
        DemoCanvas.addBarLevel(5);
        initLayout();
        initStrings(true);
        DemoCanvas.addBarLevel(5);
    }

    /**
     * Keeps whatever captions are already in the label fields but still runs onReady after the
     * layout.
     */
    public Screen() {
        initLayout();
        initStrings(false);
    }

    /**
     * Runs only the layout; neither initStrings nor onReady is called on this path.
     */
    public Screen(int index, int choice) {
        super(index, choice);
        initLayout();
    }

    /**
     * Anchors the layout to marginX and marginY. For example, marginX 12 gives barWidth 96, with
     * leftX at halfWidth - 48. barHeight is 7 less than panelHeight, so stripes drawn from y + 3
     * stay inside the frame fill.
     */
    private final void initLayout() {
        barWidth = (int)(marginX * 8.0F);
        leftX = halfWidth - barWidth / 2;
        rightX = leftX + barWidth;
        // Truncated to int. For example, marginY 20 gives panelHeight 17 and barHeight 10.
        panelHeight = (int)(marginY * 0.85);
        barHeight = panelHeight - 7;
        frameWidth = barWidth + 6;
        frameHeight = panelHeight + 6;
        // MIDP constants: face 64 is proportional, style 1 bold and 0 plain, size 8 small, 0
        // medium and 16 large.
        boldSmallFont = Font.getFont(64, 1, 8);
        boldSmallRowHeight = boldSmallFont.getHeight() + 4;
        mediumFont = Font.getFont(64, 1, 0);
        // The extra 6 pixels of spacing also sets the four- and five-line panel heights that
        // drawContent passes to the panels.
        lineHeight = mediumFont.getHeight() + 6;
        fourLineHeight = lineHeight * 4;
        fiveLineHeight = lineHeight * 5;
        activeFont = mediumFont;
        plainSmallFont = Font.getFont(64, 0, 8);
        plainFont = Font.getFont(64, 0, 0);
        boldLargeFont = Font.getFont(64, 1, 16);
        centerX = screenWidth / 2;
        // Baseline for footer labels, which are drawn with bottom anchors, so text ends 3 pixels
        // above the screen edge.
        bottomY = screenHeight - 3;
        panelX = (int)(marginX * 0.5);
        panelY = (int)(marginY * 4.0F);
        panelWidth = (int)(marginX * 9.0F);
        // The shadow rectangle sits one pixel outside the panel on every side, since it is 2 wider
        // and later drawn 2 taller.
        shadowX = panelX - 1;
        shadowY = panelY - 1;
        shadowWidth = panelWidth + 2;
        // Passed to wrapText as cursorX, so the cursor image lands 4 pixels inside the panel's
        // left edge.
        textRightX = panelX + 4;
        textWidth = (int)(marginX * 8.0F);
        titleY = panelY + lineHeight - 4;
        // Top of the bar graph, three text lines below the panel top, under the title written at
        // titleY.
        graphY = panelY + lineHeight * 3;
    }

    protected final void initStrings(boolean preLoad) {
        // Each label is nulled before it is reassigned. Composite labels join a caption with a
        // fixed suffix, such as " : " after caption 44 for the volume title.
        if (preLoad) {
            selectLabel = null;
            selectLabel = TextResources.getCaption(0);
            backLabel = null;
            backLabel = TextResources.getCaption(1);
            okLabel = null;
            okLabel = TextResources.getCaption(2);
            yesLabel = null;
            yesLabel = TextResources.getCaption(38);
            noLabel = null;
            noLabel = TextResources.getCaption(39);
            cancelLabel = null;
            cancelLabel = TextResources.getCaption(3);
            volumeLabel = null;
            volumeLabel = (new StringBuffer()).append(TextResources.getCaption(44)).append(" : ").toString();
            startLabel = null;
            startLabel = TextResources.getCaption(45);
            composingLabel = null;
            composingLabel = (new StringBuffer()).append(TextResources.getCaption(43)).append(TextResources.getLabel(6)).toString();
            loadingLabel = null;
            loadingLabel = (new StringBuffer()).append(TextResources.getCaption(40)).append(TextResources.getLabel(6)).toString();
            emptyListText = null;
            emptyListText = TextResources.getLabel(7);
            noteText = null;
            noteText = TextResources.getLabel(8);
            tipText = null;
            tipText = TextResources.getLabel(9);
            nameExistsPrefix = null;
            nameExistsPrefix = TextResources.getLabel(10);
            nameExistsSuffix = null;
            nameExistsSuffix = TextResources.getLabel(11);
            memoryFullSuffix = null;
            memoryFullSuffix = TextResources.getLabel(12);
            nothingPlayedText = null;
            nothingPlayedText = TextResources.getLabel(13);
            notPossibleText = null;
            notPossibleText = TextResources.getLabel(14);
            welcomeText = null;
            welcomeText = TextResources.getLabel(17);
            demoOnlyText = null;
            demoOnlyText = TextResources.getLabel(18);
        }
        // Runs whether or not captions were reloaded, as the last step of both constructors that
        // call this method.
        onReady();
    }

    /**
     * Index 4 uses a generated pattern. The saved one is loaded when useSaved is true; otherwise
     * new parameters are built from the screen size. Indices 44 to 47 of params hold the color
     * scheme, the palette mode and two packed colors.
     */
    protected final void renderBackground(int index, boolean useSaved) {
        double[] params;
        if (index == 4) {
            if (useSaved) {
                params = MusAicDemo.preferences.getValues();
            } else {
                // A fresh pattern is built from the screen size and the first entry of
                // DemoCanvas.deviceColors; it is stored in preferences further down only if the
                // render is kept.
                params = PatternGenerator.buildParams(screenWidth, screenHeight, DemoCanvas.deviceColors[0]);
            }
        } else {
            // Indices 0 to 2 pick their own preset; any other index except 4 gets the last preset.
            params = presetParams(index);
        }
        // Read before adjustPalette and computeColors because both branch on colorScheme and
        // whiteBackground.
        colorScheme = (int) params[44];
        // True only when all three channels of params[46] equal 255.
        whiteBackground = channelOf((int) params[46], 2) == 255
            && channelOf((int) params[46], 1) == 255
            && channelOf((int) params[46], 0) == 255;
        // Presets keep their stored colors; only the generated pattern has entries 46 and 47
        // rewritten.
        if (index == 4) {
            adjustPalette(index, params);
        }
        // The parameters must be loaded before render(), which draws from them.
        PatternGenerator.loadParams(params, screenWidth, screenHeight);
        // Rendering happens before the cancel check. If InstrumentLoader.loaded is set, the new
        // frame and params are dropped. backgroundPixels and the palette then keep their previous
        // values, and a freshly generated pattern is not saved.
        int[] frame = PatternGenerator.render();
        if (DemoCanvas.currentScreen != DemoCanvas.startScreen) {
            pauseAndReset();
        }
        if (!InstrumentLoader.loaded) {
            if (index == 4 && !useSaved) {
                MusAicDemo.preferences.setValues(params);
            }
            // computeColors reads params[46] and params[47] after any rewrite by adjustPalette.
            computeColors(index, params);
            backgroundPixels = null;
            backgroundPixels = frame;
        }
        params = null;
        frame = null;
    }

    /**
     * Returns a new array on each call, so callers may write into it. Preset 0, for example, has 4
     * at index 44 and 0 at index 45, giving colorScheme 4 with palette mode 0.
     */
    private static final double[] presetParams(int index) {
        if (index == 0) {
            return new double[] { 1.0D, 2.0D, 0.0D, 2.0D, 0.0D, 5.0D, 590.0D,
                    159.0D, 286.0D, 163.0D, 1109.0D, 0.0D, 3099.0D, 4928.0D, 0.0D,
                    13571.0D, 8217.0D, 232471.0D, 393.93613206395213D,
                    -0.018615730721D, 0.5D, 0.25D, 0.25D, 1.4400000000000002D,
                    1.2400000000000002D, 0.0D, 0.75D, 1.0D, 0.73D, 6.0D, 0.11D,
                    1.0D, 147.0D, 0.0D, 22332.591932530682D, 0.0D, 1.0D, 1.0D,
                    0.0D, 3.0D, 0.0D, 0.0D, 0.0D, 0.0D, 4.0D, 0.0D, 7895160.0D,
                    1315860.0D };
        } else if (index == 1) {
            return new double[] { 16.0D, 16.0D, 0.0D, 2.0D, 0.0D, 2.0D, 140.0D,
                    120.0D, 420.0D, 398.0D, 1895.0D, 0.0D, 5472.0D, 670.0D, 0.0D,
                    575.0D, 993.0D, 0.5569D, -0.005047458321D, -0.0010985600000000002D,
                    0.1D, 0.05D, 0.05D, 0.66D, 0.36D, 1.75D, 0.75D, 1.0D, 0.36D,
                    9.0D, 0.96D, 9.0D, 6.0D, 0.0D, 0.00091753802733681D, 0.0D,
                    0.0D, 0.0D, 0.0D, 0.0D, 0.0D, 0.0D, 1.0D, 0.0D, 2.0D, 0.0D,
                    7895160.0D, 1973790.0D };
        } else if (index == 2) {
            return new double[] { 6.0D, 6.0D, 4.0D, 3.0D, 14.0D, 5.0D, 207.0D,
                    132.0D, 139.0D, 544.0D, 761.0D, 1100.0D, 1411.0D, 836.0D,
                    5.0D, 10114.0D, 8276.0D, 0.5989D, -0.138090713856D, -0.009321D,
                    0.1D, 0.05D, 0.05D, 0.85D, 1.34D, 1.0909090909090908D, 0.15D,
                    0.0D, 0.5D, 7.0D, 0.04D, 0.0D, 90.0D, 0.0D, 115.69134140674174D,
                    0.0D, 0.0D, 1.0D, 0.0D, 0.0D, 3.0D, 1.0D, 0.0D, 1.0D, 2.0D, 0.0D,
                    16748604.0D, 10827264.0D };
        } else {
            return new double[] { 2.0D, 2.0D, 5.0D, 1.0D, 6.0D, 6.0D, 387.0D,
                    489.0D, 39.0D, 219.0D, 1336.0D, 0.0D, 5415.0D, 4830.0D, 0.0D,
                    970.0D, 945.0D, 5008442.231182765D, 0.22227000972112107D,
                    0.006374224100000002D, 0.2D, 0.1D, 0.1D, 0.25D, 0.94D, 0.72D,
                    1.3D, 0.0D, 0.07D, 7.0D, 0.58D, 0.0D, 141.0D, 0.0D,
                    0.24074593209374473D, 0.0D, 0.0D, 0.0D, 0.0D, 0.0D, 0.0D, 0.0D,
                    1.0D, 0.0D, 1.0D, 1.0D, 3372669.0D, 14913.0D };
        }
    }

    /**
     * Rewrites params[46] to the main color and params[47] to a second color, in place, in three
     * cases. A color with channels 233, 84, 0 in palette mode 0 is replaced by 255, 144, 60, which
     * is the exact color computeColors gives its fixed palette. White in mode 0 picks the second
     * color by scheme. Anything else derives it from the color's brightness in luma.
     */
    protected final void adjustPalette(int index, double[] params) {
        int color2 = (int) params[46];
        int paletteMode = (int) params[45];
        int secondColor;
        if (paletteMode == 0
            && channelOf(color2, 2) == 233
            && channelOf(color2, 1) == 84
            && channelOf(color2, 0) == 0) {
            secondColor = 0;
            if (index == 0) {
                secondColor = packRgb(80, 0, 0);
            }
            color2 = packRgb(255, 144, 60);
            luma = brightness(color2);
        } else if (paletteMode == 0 && whiteBackground) {
            secondColor = 0;
            if (colorScheme == 0) {
                // Schemes 0 to 3 each have a fixed second color; scheme 4 or any other value
                // leaves it 0.
                secondColor = 13421772;
            } else if (colorScheme == 1) {
                secondColor = 15712191;
            } else if (colorScheme == 2) {
                secondColor = 12578751;
            } else if (colorScheme == 3) {
                secondColor = 12566511;
            }
            luma = brightness(color2);
        } else {
            luma = brightness(color2);
            if (paletteMode != 2) {
                // Dark colors (luma below 60) get a lightly shifted copy; brighter ones go through
                // pickShade. Palette mode 2 skips this and keeps the stored params[47].
                if (index == 0 || colorScheme == 4) {
                    if (luma < 60) {
                        secondColor = shiftChannel(color2, 30);
                    } else {
                        secondColor = pickShade(channelOf(color2, 2), channelOf(color2, 1), channelOf(color2, 0), luma);
                    }
                } else {
                    secondColor = 0;
                    if (luma < 60) {
                        secondColor = color2;
                    }
                }
            } else {
                secondColor = (int) params[47];
            }
            // A dark main color is lifted by 120 and luma is measured again, so the later rules
            // see the new brightness.
            if (luma < 60) {
                color2 = shiftChannel(color2, 120);
                luma = brightness(color2);
            }
        }
        // Overrides any second color chosen above unless the background is white, the scheme is 4
        // or the mode is 2. For example, scheme 1 with luma 150 gives a shift of 60 negated to -60
        // because luma exceeds 90. Scheme 3 with luma above 90 gives 0.
        if (!whiteBackground && colorScheme != 4 && paletteMode != 2) {
            if (colorScheme < 3 || luma <= 90) {
                int shift = 90;
                if (colorScheme == 0) {
                    shift = 30;
                } else if (colorScheme == 1) {
                    shift = 60;
                }
                if (luma > 90) {
                    shift *= -1;
                }
                secondColor = shiftChannel(color2, shift);
            } else {
                secondColor = 0;
            }
        }
        params[46] = color2;
        params[47] = secondColor;
    }

    /**
     * Sets every palette field from params[46] and params[47] after adjustPalette. edgeLight and
     * edgeDark switch to the other pair of constants when the back color's brightness exceeds 235.
     */
    protected final void computeColors(int index, double[] params) {
        backColor = (int) params[46];
        int paletteMode = (int) params[45];
        edgeLight = brightness(backColor) > 235 ? 13395711 : 15790256;
        edgeDark = brightness(backColor) > 235 ? 12343023 : 14737568;
        // Matches the exact color adjustPalette substitutes, giving a fixed warm palette.
        if (paletteMode == 0
            && channelOf(backColor, 2) == 255
            && channelOf(backColor, 1) == 144
            && channelOf(backColor, 0) == 60) {
            backdropColor = packRgb(225, 114, 30);
            accentColor = packRgb(255, 180, 100);
            textColor = packRgb(218, 245, 220);
            highlightTextColor = packRgb(255, 255, 150);
            markColor = packRgb(100, 255, 112);
            altTextColor = textColor;
            altHighlightColor = highlightTextColor;
            panelColor = backColor;
            luma = brightness(backColor);
        } else if (paletteMode == 0 && whiteBackground) {
            // Backdrop is params[47] shifted by -20 for scheme 2, by 200 for scheme 4 and by -10
            // otherwise; scheme 4 also uses it as panelColor.
            backdropColor = colorScheme == 2 ? shiftChannel((int) params[47], -20) : colorScheme == 4 ? shiftChannel((int) params[47], 200) : shiftChannel((int) params[47], -10);
            if (colorScheme == 0) {
                accentColor = packRgb(60, 0, 0);
            } else if (colorScheme == 1) {
                accentColor = packRgb(120, 33, 33);
            } else if (colorScheme == 2) {
                accentColor = packRgb(33, 120, 33);
            } else if (colorScheme == 3) {
                accentColor = packRgb(33, 33, 120);
            } else {
                accentColor = packRgb(255, 255, 180);
            }
            textColor = packRgb(60, 0, 120);
            highlightTextColor = packRgb(120, 0, 255);
            markColor = 16776960;
            altTextColor = textColor;
            altHighlightColor = colorScheme == 3 ? shiftChannel(backdropColor, 40) : shiftChannel(backdropColor, 60);
            panelColor = colorScheme == 4 ? backdropColor : (int) params[47];
            luma = brightness(backColor);
        } else {
            // General case: text colors are chosen by brightness band, below 60, below 160, and
            // 160 upward.
            luma = brightness(backColor);
            if (luma < 60) {
                accentColor = shiftChannel(backColor, 160);
            } else {
                accentColor = shiftChannel(backColor, 60);
            }
            backdropColor = shiftChannel(backColor, -30);
            int r = channelOf(backColor, 2);
            int g = channelOf(backColor, 1);
            int b = channelOf(backColor, 0);
            if (luma < 60) {
                textColor = 13421721;
                highlightTextColor = 16777062;
                markColor = 13421772;
            } else if (luma < 160) {
                // colorDistance is the spread between the strongest and weakest channel. A strong
                // spread with green under 127 gets a fixed trio of colors.
                if (colorDistance(r, g, b) > 90 && g < 127) {
                    textColor = 10066329;
                    highlightTextColor = 13816530;
                    markColor = 16777062;
                } else {
                    // Lowers one channel by 50, then lightens the result by 100. For example, r
                    // 120, g 80, b 40 takes the r > g path, giving 70, 80, 40 before the shift,
                    // and markColor uses its first choice because r is now below 100.
                    if (r > g) {
                        r -= 50;
                    } else if (g > b) {
                        g -= 50;
                    } else {
                        b -= 50;
                    }
                    textColor = packRgb(r, g, b);
                    textColor = shiftChannel(textColor, 100);
                    highlightTextColor = 16777215;
                    markColor = r < 100 ? 16737792 : g < 100 ? 6749952 : 16763904;
                }
            } else {
                // True when red, or blue, exceeds both other channels by more than 100.
                boolean redMax = (r - g > 100 && r - b > 100)
                    || (b - g > 100 && b - r > 100);
                if (redMax) {
                    textColor = 16763904;
                    highlightTextColor = 16777113;
                    markColor = 13421772;
                } else {
                    // Zeros the strongest channel, keeping the first on ties because the
                    // comparison is strict, then darkens by 120. For example, 230, 200, 180
                    // becomes 0, 200, 180. When luma is 200 or more, channels[0] 0 is not above
                    // channels[2] 180, so the last highlight constant is used.
                    int[] channels = { r, g, b };
                    byte maxIdx = 0;
                    for (int i = 1; i < channels.length; ++i) {
                        if (channels[i] > channels[maxIdx]) {
                            maxIdx = (byte) i;
                        }
                    }
                    channels[maxIdx] = 0;
                    textColor = packRgb(channels[0], channels[1], channels[2]);
                    textColor = shiftChannel(textColor, -120);
                    if (luma < 200) {
                        highlightTextColor = 16777215;
                    } else if (channels[0] > channels[2]) {
                        highlightTextColor = 16724736;
                    } else {
                        highlightTextColor = 6684927;
                    }
                    markColor = 16776960;
                }
            }
            // Dark text or a very bright back lightens the alternate text, by 60 when the back is
            // over 200 and otherwise by 80, and uses the plain text as alternate highlight.
            if (brightness(textColor) < 80 || brightness(backColor) > 200) {
                altTextColor = brightness(backColor) > 200 ? shiftChannel(textColor, 60) : shiftChannel(textColor, 80);
                altHighlightColor = textColor;
            } else {
                altTextColor = textColor;
                altHighlightColor = shiftChannel(textColor, 60);
            }
            panelColor = backColor;
        }
        // Final accent tweak, skipped for scheme 4, mode 2 and white backgrounds. Schemes above 1
        // lighten by 60, and schemes 0 and 1 darken by 180 only when luma exceeds 179.
        if (colorScheme != 4 && paletteMode != 2 && !whiteBackground) {
            if (colorScheme > 1) {
                accentColor = shiftChannel(accentColor, 60);
            } else if (luma > 179) {
                accentColor = shiftChannel(accentColor, -180);
            }
        }
    }

    /**
     * Returns the largest channel minus the smallest in every branch. Red largest gives r - min(g,
     * b); red smallest gives max(g, b) - r; red in between gives |g - b|. For example, 200, 100,
     * 50 gives 150.
     */
    private final int colorDistance(int r, int g, int b) {
        int diffG = r - g;
        int diffB = r - b;
        if (diffG >= 0 && diffB >= 0) {
            return Math.max(diffG, diffB);
        } else if (diffG < 0 && diffB < 0) {
            return Math.min(diffG, diffB) * -1;
        } else {
            return diffG > diffB ? diffG - diffB : diffB - diffG;
        }
    }

    /**
     * Builds a scrambled color from the three channels, then darkens it until its brightness is no
     * higher than luma - 100, floored at 0. For example, luma 150 targets 50, so a scrambled color
     * at 120 is shifted by -70.
     */
    private final int pickShade(int r, int g, int b, int luma) {
        int color = packRgb(scaleChannel(r), scaleChannel(g), scaleChannel(b));
        int targetLuma = luma < 100 ? 0 : luma - 100;
        int currentLuma = brightness(color);
        if (currentLuma > targetLuma) {
            color = shiftChannel(color, targetLuma - currentLuma);
        }
        return color;
    }

    private final int scaleChannel(int v) {
        // Even values flip sign, and the factor is 7 or 105 times (v % 5 + 1). For v 10 that is
        // -10 * 7 * 1 = -70 before ArrayUtil.wrapIndex with 255. The largest magnitude, 255 * 105
        // * 5 = 133875, stays well within int.
        int result = v * (v % 2 == 0 ? -1 : 1) * (7 * (v % 3 == 1 ? 1 : 15) * (v % 5 + 1));
        return ArrayUtil.wrapIndex(result, 255);
    }

    /**
     * Copies the eleven color fields so a screen can reuse another's palette without rendering;
     * luma is not copied.
     */
    protected final void copyFrom(ScreenBase config) {
        backColor = config.backColor;
        panelColor = config.panelColor;
        backdropColor = config.backdropColor;
        accentColor = config.accentColor;
        textColor = config.textColor;
        highlightTextColor = config.highlightTextColor;
        markColor = config.markColor;
        altTextColor = config.altTextColor;
        altHighlightColor = config.altHighlightColor;
        edgeLight = config.edgeLight;
        edgeDark = config.edgeDark;
    }

    /**
     * The 3-pixel outer frame is drawn only when framed is positive. frameWidth and frameHeight are 6
     * larger than the bar, which leaves 3 pixels on each side.
     */
    protected final void drawBevel(Graphics g, int from, int to, int x, int y, int framed) {
        if (framed > 0) {
            drawFrame(g, x - 3, y - 3, frameWidth, frameHeight, edgeLight, edgeDark, edgeLight, edgeDark);
        }
        // The inner frame uses fixed grays rather than the palette, and its fill comes from
        // drawFrame's backdropColor.
        drawFrame(g, x, y, barWidth, panelHeight, 8421504, 16777215, 4210752, 13684944);
        drawStripes(g, x + 1, y + 3, from, to, markColor);
    }

    /**
     * Draws a two-pixel bevel. The outer left and top are in a, the outer right and bottom in b,
     * the inner left and top in c and the inner right and bottom in d. The interior, w - 4 by h -
     * 4, is then filled with backdropColor, so callers need w and h of at least 4.
     */
    protected final void drawFrame(Graphics g, int x, int y, int w, int h, int a, int b, int c, int d) {
        g.setColor(a);
        g.drawLine(x, y, x, y + h - 2);
        g.drawLine(x + 1, y, x + w - 2, y);
        g.setColor(b);
        g.drawLine(x + w - 1, y, x + w - 1, y + h - 2);
        g.drawLine(x, y + h - 1, x + w - 1, y + h - 1);
        g.setColor(c);
        g.drawLine(x + 1, y + 1, x + 1, y + h - 3);
        g.drawLine(x + 2, y + 1, x + w - 3, y + 1);
        g.setColor(d);
        g.drawLine(x + w - 2, y + 1, x + w - 2, y + h - 3);
        g.drawLine(x + 1, y + h - 2, x + w - 2, y + h - 2);
        g.setColor(backdropColor);
        g.fillRect(x + 2, y + 2, w - 4, h - 4);
    }

    protected final void drawStyledText(Graphics g, String text, int x, int y, int anchor, int style) {
        // Style 0 uses textColor, 1 uses highlightTextColor, 2 uses altTextColor and any other
        // value uses altHighlightColor.
        if (style == 0) {
            g.setColor(textColor);
            g.drawString(text, x, y, anchor);
        } else if (style == 1) {
            g.setColor(highlightTextColor);
            g.drawString(text, x, y, anchor);
        } else {
            if (style == 2) {
                g.setColor(altTextColor);
            } else {
                g.setColor(altHighlightColor);
            }
            g.drawString(text, x, y, anchor);
        }
    }

    protected final void drawBuffer(Graphics g, StringBuffer text, int x, int y, int style) {
        if (style == 0) {
            g.setColor(textColor);
        } else {
            g.setColor(highlightTextColor);
        }
        // Anchor 36 is BOTTOM | LEFT, so y is the text's bottom edge.
        g.drawString(text.toString(), x, y, 36);
    }

    // Draws every second vertical line of the 0..127 range between from and to.
    protected final void drawStripes(Graphics g, int x, int y, int from, int to, int color) {
        // Maps 0..127 onto barWidth - 5 pixels. For example, barWidth 80 gives a step of about
        // 1.69, so from 0 to 90 draws lines at offsets 1, 3, ... 53.
        g.setColor(color);
        float step = (float) 127 / (barWidth - 5);
        int first = (int) ((from + step) / step);
        int last = first + ((int) ((to - from) / step) + 1);
        for (int i = first; i < last; i += 2) {
            // Each stripe runs barHeight + 1 pixels down from y.
            g.drawLine(x + i, y, x + i, y + barHeight);
        }
    }

    protected final void drawMenu(Graphics g) {
        g.setFont(activeFont);
        g.setColor(backdropColor);
        g.fillRect(menuX, menuY, menuWidth, menuHeight);
        // The outline is the backdrop darkened by 60, with a fixed dark border one pixel outside
        // it.
        g.setColor(shiftChannel(backdropColor, -60));
        g.drawRect(menuX, menuY, menuWidth, menuHeight);
        g.setColor(4473924);
        g.drawRect(borderX, borderY, borderWidth, borderHeight);
        g.setColor(shiftChannel(textColor, 16));
        // textY is reset on every draw so rows restart at menuY. Each item sits 4 pixels below its
        // row top with anchor 20 (TOP | LEFT), and the row at selectedIndex uses style 3.
        textY = menuY;
        for (int i = 0; i < menuItems.length; i++) {
            drawStyledText(g, menuItems[i], textX, textY + 4, 20, selectedIndex == i ? 3 : 2);
            textY += rowHeight;
        }
    }

    /**
     * The row at focusIndex is highlighted. Rows are centered on x and spaced by the font height
     * plus 4.
     */
    protected final void drawLines(Graphics g, String[] lines, int x, int y) {
        int lineH = g.getFont().getHeight() + 4;
        for (int i = 0; i < lines.length; i++) {
            if (i != focusIndex) {
                g.setColor(textColor);
            } else {
                g.setColor(highlightTextColor);
            }
            // Anchor 17 is TOP | HCENTER, so x is each row's center.
            g.drawString(lines[i], x, y, 17);
            y += lineH;
        }
    }

    // '_' ends a paragraph; a word wider than the line is cut and ends with "...".
    protected final int wrapText(Graphics g, String text, int start, int end, int x, int y, int maxLineWidth, int maxY, int anchor, int cursorX) {
        int lineStart = start;
        int lastSpace = 0;
        int lineWidth = 0;
        int lastSpaceWidth = 0;
        Font font = g.getFont();
        // Small fonts (size 8) get 2 extra pixels per line. For example, height 12 gives lineH 14
        // and a paragraph step spaceW of 20.
        int extraY = font.getSize() == 8 ? 2 : 0;
        int lineH = font.getHeight() + extraY;
        int spaceW = lineH + 4;
        spaceW += extraY;
        int wordWidth = 0;
        lineCount = startLine;
        int wrapped = 0;
        boolean resetWord = true;
        for (int i = start; i < end; i++) {
            char c = text.charAt(i);
            // A '_' or the last character forces a flush by pushing lineWidth past the limit and
            // counts a paragraph.
            if (c == '_' || i == end - 1) {
                lineWidth = maxLineWidth + 1;
                lineCount++;
            } else {
                lineWidth += font.charWidth(c);
                wordWidth += font.charWidth(c);
            }
            if (c == ' ' || c == '_') {
                // lastSpace is the last character kept on the line, and lastSpaceWidth is the
                // width up to the break so the word in progress can be carried over.
                lastSpace = i - 1;
                lastSpaceWidth = lineWidth;
                wordWidth = 0;
            } else if (wordWidth > maxLineWidth) {
                drawEllipsized(g, text, lineStart, i - lineStart + 2, x, y, anchor);
                y += lineH;
                lineStart = nextBreak(i, text);
                if (lineStart >= text.length()) {
                    return -1;
                }
                lineWidth = 0;
                wordWidth = 0;
                i = lineStart;
            }
            if (lineWidth > maxLineWidth) {
                // A subclass may stop before this line is drawn; the caller then gets lineStart -
                // 2.
                if (onWrapLine(text, lineStart, text.length(), y, maxLineWidth, maxY, font)) {
                    return lineStart - 2;
                }
                if (i == end - 1) {
                    lastSpace = end - 1;
                }
                // wrapped adds one for a soft break, where lineCount has not yet moved. That way
                // every line of a paragraph asks getTextColor for the same number.
                if (c != '_' && i != end - 1) {
                    wrapped = 1;
                }
                g.setColor(getTextColor(lineCount + wrapped));
                // resetWord is true only on a paragraph's first line, so the cursor marks that
                // line alone, and only while no bar or info panel is open.
                if (cursorImage != null && lineCount + wrapped - 1 == highlightLine
                    && resetWord && GameLoopCanvas.barPanel == -1
                    && GameLoopCanvas.infoPanel == -1) {
                    g.drawImage(cursorImage, cursorX, y, 20);
                }
                g.drawSubstring(text, lineStart, lastSpace - lineStart + 1, x, y, anchor);
                wrapped = 0;
                // Skips the break character; the carried width is the part of the current word
                // already measured.
                lineStart = lastSpace + 2;
                lineWidth -= lastSpaceWidth;
                y += c == '_' ? spaceW : lineH;
                resetWord = c == '_' || i == end - 1;
                // Stops when past maxY, when the next character starts a paragraph that would not
                // fit, or at the end of the range for any screen other than a TextScreen. The
                // return value is the last drawn character.
                if (y > maxY
                    || (i < text.length() - 1 && text.charAt(i + 1) == '_' && y + lineH > maxY)
                    || (!(this instanceof TextScreen) && i == end - 1)) {
                    return lastSpace;
                }
            }
        }
        return -1;
    }

    /**
     * Default gives every paragraph textColor; wrapText passes the paragraph number.
     */
    protected int getTextColor(int line) {
        return textColor;
    }

    /**
     * Default never interrupts wrapping.
     */
    protected boolean onWrapLine(String text, int lineStart, int end, int y, int maxLineWidth, int maxY, Font font) {
        return false;
    }

    /**
     * Needs length of at least 3. For example, "abcdefg" from 0 with length 5 is drawn as "ab...".
     */
    protected final void drawEllipsized(Graphics g, String text, int start, int length, int x, int y, int anchor) {
        char[] chars = new char[length];
        text.getChars(start, start + length, chars, 0);
        chars[length - 3] = '.';
        chars[length - 2] = '.';
        chars[length - 1] = '.';
        g.drawChars(chars, 0, length, x, y, anchor);
        chars = null;
    }

    /**
     * Returns the index just past the first space or '_' at or after from, or the text length if
     * none. For example, "ab cd" from 0 gives 3.
     */
    protected final int nextBreak(int from, String text) {
        int end = text.length();
        for (int i = from; i < text.length(); i++) {
            if (text.charAt(i) == ' ' || text.charAt(i) == '_') {
                end = i + 1;
                break;
            }
        }
        return end;
    }

    /**
     * Relies on ArrayUtil.wrapIndex against focusCount to bring the offset back into range.
     */
    protected final void scrollBy(int delta) {
        focusIndex += delta;
        focusIndex = ArrayUtil.wrapIndex(focusIndex, focusCount);
    }

    protected final void moveSelection(int delta) {
        // Same wrapping rule as scrollBy, within the itemCount set by setMenuItems.
        selectedIndex += delta;
        selectedIndex = ArrayUtil.wrapIndex(selectedIndex, itemCount);
    }

    protected final void setMenuItems(String[] items) {
        // The old array goes through ArrayUtil.clearStrings before the caller's array is kept as
        // is.
        menuItems = ArrayUtil.clearStrings(menuItems);
        menuItems = items;
        menuWidth = 0;
        for (int i = 0; i < menuItems.length; ++i) {
            int itemWidth = activeFont.stringWidth(menuItems[i]);
            if (itemWidth > menuWidth) {
                menuWidth = itemWidth;
            }
        }
        menuWidth += 10;
        rowHeight = activeFont.getHeight() + 5;
        itemCount = items.length;
        menuX = 2;
        // Anchors the menu above the footer. For example, 3 items with rowHeight 20 on a 320-pixel
        // screen give menuY 230 and menuHeight 63.
        menuY = screenHeight - (menuItems.length + 1) * rowHeight - 10;
        borderX = menuX - 1;
        borderY = menuY - 1;
        borderWidth = menuWidth + 2;
        menuHeight = menuItems.length * rowHeight + 3;
        borderHeight = menuHeight + 2;
        textX = menuX + 3;
    }

    @Override
    protected void drawContent(Graphics g) {
        if (stage < 5) {
            // The full background, the subclass content, the title and the footer are painted only
            // while stage is below 5. drawGraph moves stage to 5 or 6 and narrows the clip, so
            // later frames repaint only the overlay.
            g.drawRGB(backgroundPixels, 0, screenWidth, 0, 0, screenWidth, screenHeight, true);
            paintContent(g);
            g.setFont(mediumFont);
            g.setColor(accentColor);
            // Anchor 17 centers the title at the top, 5 pixels down.
            g.drawString("MusAic", centerX, 5, 17);
            // Footer priority: the start label, then OK, then yes with no on the right, then
            // cancel. Only when no action applies are the idle labels shown, and the left label is
            // blanked while the menu is open.
            if (GameLoopCanvas.infoPanel == 4) {
                g.drawString(startLabel, Screen.halfWidth, bottomY, 33);
            } else if (GameLoopCanvas.infoPanel != -1 || GameLoopCanvas.barPanel == 2) {
                g.drawString(okLabel, Screen.halfWidth, bottomY, 33);
            } else if (GameLoopCanvas.questionPanel != -1) {
                g.drawString(yesLabel, Screen.halfWidth, bottomY, 33);
                g.setFont(plainSmallFont);
                g.drawString(noLabel, screenWidth - 3, bottomY, 40);
                g.setFont(mediumFont);
            } else if (GameLoopCanvas.barPanel != -1) {
                g.setFont(plainSmallFont);
                g.drawString(cancelLabel, screenWidth - 3, bottomY, 40);
                g.setFont(mediumFont);
            } else {
                g.setFont(plainSmallFont);
                g.drawString(menuOpen ? " " : label, 3, bottomY, 36);
                g.drawString(menuOpen ? backLabel : hint, screenWidth - 3, bottomY, 40);
                g.setFont(mediumFont);
                g.drawString(menuOpen ? selectLabel : footer, Screen.halfWidth, bottomY, 33);
            }
            if (menuOpen) {
                drawMenu(g);
            }
        }
        // The overlay order gives the bar graph precedence over info panels and info panels over
        // questions. Each panel's last argument nudges the text start up or down.
        if (GameLoopCanvas.barPanel != -1) {
            drawGraph(g);
        } else if (GameLoopCanvas.infoPanel == 0) {
            drawTopPanel(g, emptyListText, fiveLineHeight, 0);
        } else if (GameLoopCanvas.infoPanel == 1) {
            drawTopPanel(g, nothingPlayedText, fiveLineHeight, 0);
        } else if (GameLoopCanvas.infoPanel == 2) {
            drawTopPanel(g, notPossibleText, fiveLineHeight, -10);
        } else if (GameLoopCanvas.infoPanel == 3) {
            drawTopPanel(g, tipText, fourLineHeight, 0);
        } else if (GameLoopCanvas.infoPanel == 4) {
            drawBottomPanel(g, welcomeText, fourLineHeight, 5);
        } else if (GameLoopCanvas.infoPanel == 5) {
            drawBottomPanel(g, demoOnlyText, fourLineHeight, 5);
        } else if (GameLoopCanvas.questionPanel == 0) {
            drawTopPanel(g, questionText, fiveLineHeight, -5);
        } else if (GameLoopCanvas.questionPanel == 1) {
            drawTopPanel(g, questionText, fourLineHeight, 0);
        }
    }

    /**
     * Stage 0 draws the title panel once, narrows the clip to the bar and moves to stage 5. While
     * barPanel is 0 and the peak rises past 89, the clip is widened once to swap the title to
     * loadingLabel. Stage 6 then keeps that from repeating. The threshold matches the 90 used for the
     * first title.
     */
    public final void drawGraph(Graphics g) {
        if (GameLoopCanvas.barPanel == 0 && InstrumentLoader.frameCounter > barLevel) {
            // barLevel only ever rises here, following InstrumentLoader.frameCounter while
            // barPanel is 0.
            barLevel = InstrumentLoader.frameCounter;
        }
        if (stage == 0) {
            drawTopPanel(g,
                    GameLoopCanvas.barPanel == 2 ? volumeLabel : (barLevel < 90 ? composingLabel : loadingLabel),
                    fourLineHeight,
                    0);
            // The volume bar gets "0" and "10" at its ends, just above graphY.
            if (GameLoopCanvas.barPanel == 2) {
                g.drawString("0", leftX + 3, graphY - 3, 36);
                g.drawString("10", rightX - 3, graphY - 3, 40);
            }
            g.setClip(leftX, graphY, barWidth, panelHeight);
            stage = 5;
            // framed 0 skips the outer frame, so only the bar's inner frame and stripes are drawn.
            drawBevel(g, 0, barLevel, leftX, graphY, 0);
        } else {
            if (GameLoopCanvas.barPanel == 0 && barLevel > 89 && stage == 5) {
                g.setClip(0, 0, screenWidth, screenHeight);
                drawTopPanel(g, loadingLabel, fourLineHeight, 0);
                g.setClip(leftX, graphY, barWidth, panelHeight);
                stage = 6;
            }
            // Redrawn every frame inside the clip so the stripes follow the current barLevel.
            drawBevel(g, 0, barLevel, leftX, graphY, 0);
        }
    }

    private final void drawTopPanel(Graphics g, String text, int height, int yOffset) {
        g.setColor(panelColor);
        // Draws the fill, a border darkened by 60 and a shadow rectangle one pixel outside. Text
        // wraps centered at halfWidth and stops at the panel's bottom edge.
        g.fillRect(panelX, panelY, panelWidth, height);
        g.setColor(shiftChannel(panelColor, -60));
        g.drawRect(panelX, panelY, panelWidth, height);
        g.setColor(4473924);
        g.drawRect(shadowX, shadowY, shadowWidth, height + 2);
        g.setColor(textColor);
        wrapText(g, text, 0, text.length(), Screen.halfWidth, titleY + yOffset, textWidth, panelY + height, 17, textRightX);
    }

    private final void drawBottomPanel(Graphics g, String text, int height, int yAdjust) {
        g.setColor(panelColor);
        // Unlike the top panel, the height is fixed by the screen. For example, screenHeight 320
        // gives a panel from y 38 to 286, with text allowed down to 290.
        g.fillRect(panelX, 38, panelWidth, screenHeight - 72);
        g.setColor(shiftChannel(panelColor, -60));
        g.drawRect(panelX, 38, panelWidth, screenHeight - 72);
        g.setColor(4473924);
        g.drawRect(shadowX, 37, shadowWidth, screenHeight - 70);
        g.setColor(textColor);
        wrapText(g, text, 0, text.length(), Screen.halfWidth, 44 + yAdjust, textWidth, screenHeight - 30, 17, textRightX);
    }

    protected final void openMenu() {
        menuOpen = true;
        // Each opening starts at the first item; closeMenu leaves selectedIndex as it was.
        selectedIndex = 0;
    }

    protected final void closeMenu() {
        menuOpen = false;
    }

    /**
     * FIRE on an info panel (infoPanel 0..5): the panel is dismissed.
     */
    protected final void runPendingAction() {
        closeInfoPanel();
    }

    /**
     * Called from drawContent after the background and before the title, only while stage is below
     * 5.
     */
    protected abstract void paintContent(Graphics g);

    /**
     * Called at the end of initStrings, after initLayout has run.
     */
    protected abstract void onReady();
}
