/*
 * Holds every screen in static fields and forwards the canvas callbacks (key actions, scene and
 * overlay drawing, fire actions) to whichever screen currentScreen holds. The constructor installs
 * only a loading screen. initScreens builds the rest and must run before resetScreenStates, which
 * calls initStrings on each built screen and passes true only to the menu. setScreen switches the
 * active screen. addBarLevel and setBarLevel change the shared Screen.barLevel, keeping it below
 * 128, and request a redraw.
 */
import javax.microedition.lcdui.Graphics;

public class DemoCanvas extends GameLoopCanvas {

    /**
     * Index 0 holds the background colour and index 1 the foreground colour, as stored by the
     * constructor.
     */
    public static int[] deviceColors;

    public static boolean styleScreenShown;

    public static Screen startScreen;

    public static Screen aboutScreen;

    public static Screen helpTextScreen;

    public static Screen languageScreen;

    public static Screen backgroundScreen;

    public static Screen arrangementScreen;

    public static Screen exportScreen;

    public static Screen settingsScreen;

    public static Screen playerScreen;

    public static Screen menuScreen;

    public static Screen styleScreen;

    /**
     * Receives every forwarded callback. It starts as startScreen and changes only through
     * setScreen.
     */
    public static Screen currentScreen;

    public static MusAicDemo demo;

    /**
     * The loading screen is sized from the canvas's own getWidth() and getHeight(). The background and
     * foreground colours go only into deviceColors.
     */
    public DemoCanvas(MusAicDemo demo, int background, int foreground, String message) {
        // These fields are static, so constructing a second canvas replaces the demo, colours and
        // current screen seen by every instance.
        this.demo = demo;
        this.deviceColors = (new int[] {background, foreground});
        startScreen = new LoadingScreen(getWidth(), getHeight(), message);
        this.currentScreen = startScreen;
    }

    /**
     * AboutScreen's constructor reads menuScreen, so menuScreen must be assigned before aboutScreen
     * is created.
     */
    public final void initScreens() {
        this.menuScreen = new MainMenu();
        this.styleScreen = new StyleScreen();
        this.playerScreen = new PlayerScreen();
        this.settingsScreen = new SettingsMenu();
        this.exportScreen = new ExportScreen();
        this.arrangementScreen = new ArrangementScreen();
        this.backgroundScreen = new BackgroundScreen();
        this.languageScreen = new LanguageScreen();
        // Moves the shared bar level up by 10 partway through screen creation, but only if the sum
        // stays below 128.
        addBarLevel(10);
        this.helpTextScreen = new HelpTextScreen();
        this.aboutScreen = new AboutScreen();
    }

    protected final void showNotify() {
        try {
           // When the canvas becomes visible while the player is stalled, pendingStop is set
           // before the player is stopped and released. Any exception here, including one from
           // requestRedraw, is swallowed.
           if(MusicPlayer.isStalled()){
               MusicPlayer.pendingStop = true;
               MusicPlayer.stopPlayer();
               MusicPlayer.release();
           }
           requestRedraw();
        }catch (Exception e) {}
    }

    protected final void handleAction(int keyStates, Graphics g) {
        currentScreen.handleAction(keyStates, g);
    }

    public static final void addBarLevel(int step) {
        // The limit is checked on the sum, so an oversized step is dropped rather than clamped.
        // For example, level 120 plus 10 gives 130, so the level stays at 120 and no redraw
        // happens.
        if ((Screen.barLevel + step) < 128) {
            Screen.barLevel += step;
            requestRedraw();
        }
    }

    public static final void setBarLevel(int level) {
        // Only the upper bound is checked, so a negative level is accepted.
        if (level < 128) {
            Screen.barLevel = level;
            requestRedraw();
        }
    }

    public static final void setScreen(Screen newScreen) {
        currentScreen = newScreen;
        // styleScreenShown is only ever set here, never cleared.
        if (currentScreen == styleScreen) {
            styleScreenShown = true;
        }
    }

    public static final void resetScreenStates() {
        // Every screen field read here is assigned only in initScreens, so calling this earlier
        // dereferences null.
        menuScreen.initStrings(true);
        styleScreen.initStrings(false);
        playerScreen.initStrings(false);
        settingsScreen.initStrings(false);
        exportScreen.initStrings(false);
        arrangementScreen.initStrings(false);
        backgroundScreen.initStrings(false);
        languageScreen.initStrings(false);
        helpTextScreen.initStrings(false);
        aboutScreen.initStrings(false);
    }

    protected final void drawScene(Graphics g) {
        currentScreen.paintFrame(g);
    }

    protected final void drawOverlay(Graphics g) {
        currentScreen.drawOverlay(g);
    }

    protected final void onFireAction() {
        currentScreen.update();
    }
}
