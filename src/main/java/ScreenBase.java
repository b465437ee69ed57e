/*
 * Shared base for screens. The width and height constructor records display size into static
 * metrics and reads the device locale when no language is stored. The one-int constructor builds
 * the static text resources and settles the stored language, so it needs locale set by an earlier
 * width and height construction. Static helpers drive GameLoopCanvas's info, bar and question
 * panels by setting its fields and requesting a redraw, and colour helpers split, shift and pack
 * 0xRRGGBB values. Because metrics, texts, stage and workers are static, every screen sees the
 * last values written. Subclasses supply drawing, input and updates through the abstract methods.
 */
import javax.microedition.lcdui.Graphics;

/**
 * Base for screens. The display metrics and texts are static, so every instance shares them.
 * paintFrame draws the common frame before the subclass content.
 */
public abstract class ScreenBase extends FilterBase {

    /**
     * Rebuilt by every one-int construction, so the language chosen by the latest such screen
     * applies to all.
     */
    public static TextResources textResources;

    protected String label;
    protected String hint;
    protected String footer;

    // ---- Display dimensions ----
    protected static int screenWidth;
    protected static int screenHeight;
    protected static int halfWidth;
    protected static int halfHeight;
    protected static float marginX;
    protected static float marginY;
    protected static int maxX;
    protected static int maxY;

    /**
     * Filled under the black border by paintFrame while stage is below 5.
     */
    protected int backColor;
    protected int panelColor;
    protected int backdropColor;
    protected int accentColor;
    protected int textColor;
    protected int highlightTextColor;
    protected int markColor;
    protected int altTextColor;
    protected int altHighlightColor;
    protected int edgeLight;
    protected int edgeDark;
    protected int luma;

    /**
     * Two-letter prefix set by loadLocale; it must be non-null before loadTexts compares tokens
     * against it.
     */
    protected static String locale;
    protected static String selectLabel;
    protected static String backLabel;
    protected static String okLabel;
    protected static String yesLabel;
    protected static String noLabel;
    protected static String cancelLabel;
    protected static String volumeLabel;
    protected static String startLabel;
    protected static String composingLabel;
    protected static String loadingLabel;
    protected static String emptyListText;
    protected static String noteText;
    protected static String tipText;
    protected static String nameExistsPrefix;
    protected static String nameExistsSuffix;
    protected static String memoryFullSuffix;
    /**
     * Built by showQuestion and cleared to null by answerQuestion.
     */
    protected static String questionText;
    protected static String nothingPlayedText;
    protected static String notPossibleText;
    protected static String welcomeText;
    protected static String demoOnlyText;

    /**
     * Declared volatile so writes such as resetState's are visible to whatever thread runs
     * paintFrame.
     */
    protected static volatile int stage;

    // ---- Workers ----
    protected static FullStoreAnswerThread fullStoreAnswerThread;
    protected static ReplaceAnswerThread replaceAnswerThread;
    /**
     * Replaced by showBarPanel with panel 0; the previous thread object is only dropped here, not
     * stopped.
     */
    protected static TimerThread timer;

    /**
     * stopAfterRow reads it, but changes go through DemoCanvas calls rather than direct writes
     * here.
     */
    public static int barLevel;

    /**
     * Amount handed to DemoCanvas.addBarLevel on each stopAfterRow call while barLevel is under
     * 120.
     */
    protected static int barStep = 2;
    /**
     * Shared int read by Preferences, ReplaceAnswerThread and several methods here to choose
     * between branches; the examples in these comments assume 0.
     */
    public static int flag;

    /**
     * Each call overwrites the shared metrics. For 240x320 this gives halfWidth 120, halfHeight
     * 160, marginX 24.0, maxX 239 and maxY 319.
     */
    public ScreenBase(int width, int height) {
        screenWidth = width;
        screenHeight = height;

        halfWidth = (int) (screenWidth * 0.5);
        halfHeight = (int) (screenHeight * 0.5);
        marginX = screenWidth * 0.1f;
        marginY = screenWidth * 0.1f;
        maxX = screenWidth - 1;
        maxY = screenHeight - 1;

        // Called after the metrics are set, so they are already current when PatternGenerator
        // receives this screen.
        PatternGenerator.setCanvas(this, 0);
        // The locale is read only while getLanguage returns -1; any other stored value is used
        // as it is.
        if (MusAicDemo.preferences.getLanguage() == -1) {
            loadLocale();
        }
    }

    /**
     * Needs MusAicDemo.preferences to exist, and locale to be set when no language is stored,
     * since loadTexts reads both.
     */
    public ScreenBase(int link) {
        loadTexts();
    }

    /**
     * Leaves all static state untouched.
     */
    public ScreenBase() {
    }

    /**
     * Keeps only the first two characters of the platform locale, so "en-US" becomes "en". Shorter
     * values are kept whole, and a device with no locale gives "", which matches no language.
     */
    private final void loadLocale() {
        String s = System.getProperty("microedition.locale");

        if (s == null) {
            s = "";
        }
        if (s.length() > 2) {
            s = s.substring(0, 2);
        }
        locale = s;
    }

    /**
     * Builds textResources for the stored index, or for 0 when the stored value is -1. In that case
     * the locale is looked up and the resulting index is stored.
     */
    private final void loadTexts() {
        int flow = flag;

        int stored = MusAicDemo.preferences.getLanguage();

        textResources = new TextResources(stored == -1 ? 0 : stored);

        if (stored == -1) {
            // Find the device locale in the "_"-separated language list
            String labels = TextResources.getLabel(5);
            int tokenStart = 0;
            int l = 0;
            int idx = 0;
            int currentToken = 0;
            int result;

            // Walks label 5 one character at a time, ending a token at each '_' or at the last
            // character. With "en_de_fr" and locale "de", the match stops at index 1.
            while (true) {
                // An empty label 5 ends here with result 0, which stores language 0.
                if (currentToken >= labels.length()) {
                    result = idx;
                    break;
                }

                char c = labels.charAt(currentToken);

                if (flow != 0) {
                    result = c;
                    break;
                }

                if (c == '_' || currentToken == labels.length() - 1) {
                    // At the last character l becomes 1, so the substring includes that character;
                    // at an '_' the separator is left out.
                    if (currentToken == labels.length() - 1) {
                        l = 1;
                    }

                    String token = labels.substring(tokenStart, currentToken + l);

                    // locale is set only by loadLocale, so it must be non-null by the time this
                    // compares.
                    if (locale.equals(token)) {
                        result = idx;
                        break;
                    }

                    // If the last token does not match, the index becomes -1, which stores 0
                    // below.
                    if (currentToken == labels.length() - 1) {
                        idx = -1;
                        if (flow == 0) {
                            result = idx;
                            break;
                        }
                    }

                    // The next token starts just after the '_' and its index goes up by one.
                    tokenStart = currentToken + 1;
                    idx++;
                }

                currentToken++;

                if (flow != 0) {
                    result = idx;
                    break;
                }
            }

            // Only a match past the first token rebuilds the store; a match at index 0 keeps the
            // store already built for 0.
            if (result > 0) {
                textResources = TextResources.resetStrings();
                textResources = new TextResources(idx);

                MusAicDemo.preferences.setLanguage(idx);
            }

            // A first-token match (result 0) and no match (result -1) both store 0, replacing the
            // -1 so later screens skip the search.
            if (result <= 0 || flow != 0) {
                MusAicDemo.preferences.setLanguage(0);
            }
        }

        Preferences doc = MusAicDemo.preferences;
        // Set after the language is final, so the loading text comes from the chosen language.
        doc.setLoadingText(TextResources.getLabel(0));
    }

    /**
     * Channel 2 is red, 1 is green and 0 is blue of a 0xRRGGBB value, each giving 0..255. For
     * 0x336699, channel 1 gives 0x66 = 102.
     */
    protected static final int channelOf(int rgb, int channel) {
        // Channels other than 1 or 2 take the blue mask but still shift by 8 * channel, so channel
        // 3 gives 0.
        int mask = (channel == 2) ? 16711680 : (channel == 1) ? 65280 : 255;
        // The masks never include the sign bit, so the result is always 0..255 despite the
        // arithmetic shift.
        return (rgb & mask) >> 8 * channel;
    }

    /**
     * Adds delta to each channel and clamps it to 0..255; bits above the low 24 are dropped.
     * 0xF01008 with +32 gives 0xFF3028.
     */
    protected static final int shiftChannel(int rgb, int delta) {
        int red = channelOf(rgb, 2);
        int green = channelOf(rgb, 1);
        int blue = channelOf(rgb, 0);

        red = (red + delta > 255) ? 255 : (red + delta < 0) ? 0 : red + delta;
        green = (green + delta > 255) ? 255 : (green + delta < 0) ? 0 : green + delta;
        blue = (blue + delta > 255) ? 255 : (blue + delta < 0) ? 0 : blue + delta;

        return (red << 16) | (green << 8) | blue;
    }

    /**
     * high ends as the largest channel and low as the second largest. For 0xC83220 (200, 50, 32)
     * that gives 200 and 50, so 200 is returned; for 0x808080 both are 128 and the mean is 128.
     */
    protected final int brightness(int rgb) {
        int flow = flag;

        int red = channelOf(rgb, 2);
        int green = channelOf(rgb, 1);
        int blue = channelOf(rgb, 0);

        int high;
        int low;
        if (red > green) {
            high = Math.max(red, green);
            low = Math.max(green, blue);
        } else {
            high = Math.max(red, green);
            low = Math.max(red, blue);
        }

        // Needed when blue is the largest channel, because the first pair of max calls then leaves
        // blue in low.
        if (high < low) {
            int tmp = high;
            high = low;
            low = tmp;
            if (flow != 0) {
                high = tmp;
            }
        }

        // A red or green value above 139, paired with one under 100, is returned alone. Otherwise
        // the result is the mean of the two, rounded down.
        if ((high == red || high == green) && high > 139 && low < 100) {
            return high;
        }

        return (high + low) / 2;
    }

    /**
     * No masking is applied, so each part must already be 0..255 or it spills into the next
     * channel; packRgb(0x33, 0x66, 0x99) gives 0x336699.
     */
    protected final int packRgb(int r, int g, int b) {
        return r << 16 | g << 8 | b;
    }

    /**
     * The clip is reset only at stage 0. From stage 5 on, the background and black border are
     * skipped, but drawContent always runs last so it paints on top.
     */
    protected final void paintFrame(Graphics g) {
        // A clip whose x is 0 is kept even when it is smaller than the screen.
        if (g.getClipX() != 0 && stage == 0) {
            g.setClip(0, 0, screenWidth, screenHeight);
        }
        if (stage < 5) {
            g.setColor(backColor);
            g.fillRect(0, 0, maxX, maxY);
            g.setGrayScale(0);
            g.drawRect(0, 0, maxX, maxY);
        }

        drawContent(g);
    }

    /**
     * Queues panel for GameLoopCanvas and asks for a repaint; closeInfoPanel sets the info panel
     * back to -1.
     */
    protected static final void showInfoPanel(int panel) {
        GameLoopCanvas.infoPanel = panel;
        System.gc();
        GameLoopCanvas.requestRedraw();
    }

    /**
     * Unlike showInfoPanel, this does not call requestRedraw.
     */
    protected static final void closeInfoPanel() {
        GameLoopCanvas.infoPanel = -1;
    }

    /**
     * A level of -1 leaves Screen.barLevel unchanged. Only panel 0 clears InstrumentLoader.ready
     * and starts a new TimerThread in place of the old reference.
     */
    protected static final void showBarPanel(int level, int panel) {
        GameLoopCanvas.barPanel = panel;

        if (level != -1) {
            Screen.barLevel = level;
        }

        GameLoopCanvas.requestRedraw();

        if (panel == 0) {
            InstrumentLoader.ready = false;
            timer = null;
            timer = new TimerThread(1);
            timer.start();
        }
    }

    /**
     * Puts stage back to 0, hides the bar panel with -1, sets the bar to 2 and marks
     * InstrumentLoader ready, undoing what showBarPanel with panel 0 set.
     */
    protected static final void resetState() {
        stage = 0;
        GameLoopCanvas.barPanel = -1;
        DemoCanvas.setBarLevel(2);
        InstrumentLoader.ready = true;
    }

    /**
     * If instruments are not loaded, stops all timers, sets the bar to 127 and waits 300 ms; an
     * interrupt ends the wait early. resetState always follows and sets the bar back to 2.
     */
    protected static final void pauseAndReset() {
        if (!InstrumentLoader.loaded) {
            TimerThread.stopAll();
            DemoCanvas.setBarLevel(127);

            try {
                Thread.sleep(300L);
            } catch (InterruptedException e) {
            }
        }

        resetState();
    }

    /**
     * Panel 0 builds nameExistsPrefix_text_nameExistsSuffix and panel 1 builds text plus
     * memoryFullSuffix. Any other panel keeps the previous question text but still becomes the
     * question shown.
     */
    public static final void showQuestion(String text, int panel) {
        if (panel != 0) {
            if (panel == 1) {
                questionText = text + memoryFullSuffix;
            }

            GameLoopCanvas.questionPanel = panel;
            GameLoopCanvas.requestRedraw();
        } else {
            questionText = nameExistsPrefix + "_" + text + "_" + nameExistsSuffix;

            GameLoopCanvas.questionPanel = panel;
            GameLoopCanvas.requestRedraw();
        }
    }

    /**
     * Starts ReplaceAnswerThread for question 0 or FullStoreAnswerThread for 1. Every path clears
     * questionText and sets questionPanel to -1.
     */
    protected final void answerQuestion(boolean confirmed) {
        if (GameLoopCanvas.questionPanel == 0) {
            replaceAnswerThread = null;
            replaceAnswerThread = new ReplaceAnswerThread(confirmed);
            // The answer thread is passed as a Runnable, so its run executes on this new wrapper
            // Thread; the answer thread object itself is not started here.
            new Thread(replaceAnswerThread).start();

            if (flag == 0) {
                questionText = null;
                GameLoopCanvas.questionPanel = -1;
                GameLoopCanvas.requestRedraw();
                return;
            }
        }

        if (GameLoopCanvas.questionPanel == 1) {
            fullStoreAnswerThread = null;
            fullStoreAnswerThread = new FullStoreAnswerThread(confirmed);
            new Thread(fullStoreAnswerThread).start();
        }

        questionText = null;
        GameLoopCanvas.questionPanel = -1;
        GameLoopCanvas.requestRedraw();
    }

    /**
     * Changes the bar even when it returns false. The bar steps up while barLevel is under 120, and a row
     * past halfWidth with barLevel under 50 forces 50. The result is only whether instruments are
     * loaded.
     */
    public final boolean stopAfterRow(int row) {
        if (barLevel < 120) {
            DemoCanvas.addBarLevel(barStep);
        }
        if (row > halfWidth && barLevel < 50) {
            DemoCanvas.setBarLevel(50);
        }
        if (!InstrumentLoader.loaded) {
            return false;
        }

        return true;
    }

    protected abstract void handleAction(int keyStates, Graphics g);

    protected abstract void drawOverlay(Graphics g);

    protected abstract void update();

    protected abstract void drawContent(Graphics g);
}
