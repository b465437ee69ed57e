/*
 * MIDlet entry point and command hub. The constructor opens the preferences store, loads or builds
 * preferences, sets the limits and builds the canvas. startApp shows the canvas, starts the
 * progress timer, builds the text box, the file list and their commands, then loads instruments
 * and starts the composer and player. commandAction sends save commands to a CommandThread, list
 * picks to the loader or an EntryLoadThread, and everything else back to the canvas. showTextBox
 * and showList pause the game loop while their screen is shown, and showMain resumes it.
 * destroyApp releases the player and saves the loader state and preferences.
 */
import java.io.IOException;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextBox;
import javax.microedition.midlet.MIDletStateChangeException;

public class MusAicDemo extends APApp
  implements CommandListener, Runnable
{
  public static PrefsStore prefs;
  public static Preferences preferences;
  public static ComposerThread composerThread;
  public static RestartWatcher restartWatcher;
  /**
   * startWatcher checks this flag before creating a RestartWatcher. This class never sets it.
   */
  public static volatile boolean watcherStarted;
  public static volatile boolean busy;
  public static volatile boolean finished;
  /**
   * The cancel command sets InstrumentLoader.cancelled only while this flag is set or a load
   * thread is alive.
   */
  public static volatile boolean playing;
  public static CommandThread commandThread;
  public static EntryLoadThread loadThread;
  /**
   * This default is replaced by the stored path or by detectRoot.
   */
  public static String musicPath = "file:///C:/predefgallery/predefmusic/";
  private static String musicExtension = ".mid";
  public static int counter;
  public static Display display;
  public static MusicPlayer musicPlayer;
  public static DemoCanvas demoCanvas;
  /**
   * These four commands are created by createCommands and rebuilt by resetUi.
   */
  private static Command cancelCommand;
  private static Command selectItemCommand;
  private static Command openCommand;
  private static Command clearCommand;
  public static String version;
  private static String loadingText;
  private static String hintText;
  private static String listTitle;
  private static String loadingTitle;
  public static TextBox textBox;
  public static List fileList;

  public MusAicDemo()
  {
    try {
      // Created first because loadDocument reads from it.
      prefs = new PrefsStore();
      // These are three distinct objects with the same label and type, so they are told apart only
      // by reference, as showList does for savedPiecesCommand.
      loadStyleCommand = new Command("Load", 1, 0);
      savedPiecesCommand = new Command("Load", 1, 0);
      profilesCommand = new Command("Load", 1, 0);
      display = Display.getDisplay(this);
      // This must run before the canvas is built, because the canvas reads preferences.getLoadingText().
      loadDocument();
      // Overrides APApp's default of 10.
      STEP_LIMIT = 7;
      // The renderers' memory budget is four fifths of the heap the device has at startup.
      MEMORY_BUDGET = (int) (Runtime.getRuntime().totalMemory() / 5 * 4);
      version = getAppProperty("MIDlet-Version");
      // Colours 0 and 1 are the display's first two colour specifiers from Display.getColor.
      demoCanvas = new DemoCanvas(this, display.getColor(0), display.getColor(1), preferences.getLoadingText());

      demoCanvas.setCommandListener(this);
    } catch (Exception e) {
    }
  }

  /**
   * With flagValue 0, stored preferences are used as is. Otherwise, or when nothing is stored, fresh
   * defaults are built and the page limit is sized from free store space.
   */
  private final void loadDocument() {
    // loadPrefs gives null when nothing is stored, which sends control to the defaults below.
    preferences = prefs.loadPrefs();
    if (preferences != null) {
      musicPath = preferences.getMusicPath();
      STORE_LIMIT = preferences.getStoreLimit();
      // Only here are stored preferences kept whole. Otherwise the stored music path is kept but
      // may still be replaced by detectRoot.
      if (ScreenBase.flag == 0) {
        MusicPlayer.volumeLevel = preferences.getVolumeLevel();
        return;
      }
    }

    preferences = new Preferences(0, 0, -1, "Loading", 40);
    try {
      // If detectRoot fails with an IOException, musicPath keeps its previous value.
      detectRoot();
    }
    catch (IOException e) {
    }
    preferences.setMusicPath(musicPath);
    // Leaves 1000 bytes of headroom. For example, 50,000 free bytes give a limit of 49,000.
    STORE_LIMIT = (prefs.getAvailableSize() - 1000);
    preferences.setStoreLimit(STORE_LIMIT);
    MusicPlayer.volumeLevel = preferences.getVolumeLevel();
  }

  public static final void resetUi()
  {
    // Needs textBox and fileList from createScreens. The old commands are detached before new ones
    // with fresh captions replace them.
    textBox.removeCommand(cancelCommand);
    fileList.removeCommand(cancelCommand);
    fileList.removeCommand(selectItemCommand);
    fileList.removeCommand(openCommand);
    fileList.removeCommand(clearCommand);
    cancelCommand = null;
    selectItemCommand = null;
    openCommand = null;
    clearCommand = null;
    saveStyleCommand = null;
    savePieceCommand = null;
    createCommands();
    // createTitles must run before the list title is rebuilt, because that title uses listTitle.
    createTitles();
    textBox.setTitle(new StringBuffer().append(ScreenBase.textResources.getCaption(36)).append(" :").toString());
    fileList.setTitle(new StringBuffer().append(listTitle).append(" :").toString());
  }

  private final void createScreens()
  {
    // The text box holds at most 20 characters, with constraint 0 (TextField.ANY). The list type 3
    // is List.IMPLICIT.
    textBox = new TextBox(new StringBuffer().append(ScreenBase.textResources.getCaption(36)).append(" :").toString(), "", 20, 0);
    textBox.setCommandListener(this);
    fileList = new List(new StringBuffer().append(ScreenBase.textResources.getCaption(37)).append(" :").toString(), 3);
    fileList.setCommandListener(this);
  }

  private static final void createCommands()
  {
    // Type 2 is Command.BACK and type 1 is Command.SCREEN. The third argument is the priority.
    cancelCommand = new Command(ScreenBase.textResources.getCaption(3), 2, 0);
    selectItemCommand = new Command(ScreenBase.textResources.getCaption(4), 1, 4);
    openCommand = new Command(ScreenBase.textResources.getCaption(42), 1, 0);
    clearCommand = new Command(ScreenBase.textResources.getCaption(28), 1, 0);

    // saveStyleCommand and savePieceCommand share caption and type, so showTextBox and commandAction compare
    // them by reference.
    saveStyleCommand = new Command(ScreenBase.textResources.getCaption(5), 1, 0);

    // Neither save command is attached here. showTextBox adds the one that is requested.
    savePieceCommand = new Command(ScreenBase.textResources.getCaption(5), 1, 0);

    textBox.addCommand(cancelCommand);
    fileList.addCommand(cancelCommand);
    fileList.addCommand(selectItemCommand);
    // In an implicit list, picking an item fires openCommand, which commandAction sends to
    // startLoad.
    fileList.setSelectCommand(openCommand);
  }

  private static final void createTitles() {
    loadingText = ScreenBase.textResources.getCaption(40);
    hintText = ScreenBase.textResources.getCaption(29);
    listTitle = ScreenBase.textResources.getCaption(37);
    loadingTitle = ScreenBase.textResources.getCaption(41);
  }

  public final void startApp()
  {
    try {
      demoCanvas.start();

      display.setCurrent(demoCanvas);

      // Mode 0 advances the progress bar while the start screen is shown.
      new TimerThread(0).start();
      demoCanvas.initScreens();
      // createScreens must come before createCommands, which adds commands to textBox and
      // fileList.
      createScreens();
      createCommands();
      createTitles();
      // Each addBarLevel(5) moves the progress bar forward as startup steps finish.
      DemoCanvas.addBarLevel(5);
      if (!InstrumentLoader.loaded) {
        loader = new InstrumentLoader(this);
      }
      DemoCanvas.addBarLevel(5);
      DemoCanvas.exportScreen.highlightLine = 0;
      DemoCanvas.arrangementScreen.highlightLine = InstrumentLoader.getMode();
      // The composer, player and menu screen are started only when instruments were not loaded on
      // entry. If they were already loaded, startApp goes straight to exit.
      if (!InstrumentLoader.loaded) {
        composerThread = new ComposerThread();
        composerThread.start();
        musicPlayer = new MusicPlayer();
        ScreenBase.pauseAndReset();
        DemoCanvas.setScreen(DemoCanvas.menuScreen);
        GameLoopCanvas.requestRedraw();
        ScreenBase.stage = 0;
        InstrumentLoader.started = true;
        if (LoadingScreen.isReady()) {
          InstrumentLoader.registerProfiles();
        }
        DemoCanvas.startScreen = LoadingScreen.getScreen();
        ScreenBase.showInfoPanel(4);
        // exit is called if the loader reports loaded by this point.
        if (!InstrumentLoader.loaded) {
          return;
        }
        exit();
        if (ScreenBase.flag == 0) {
          return;
        }
      }
      exit();
    }
    catch (Exception e)
    {
    }
  }

  public final void pauseApp()
  {
  }

  public final void destroyApp(boolean unconditional) throws MIDletStateChangeException {
    // exitState stays 1 when coming from exit, and becomes 2 when the platform destroys the app
    // directly.
    if (exitState == 0)
      exitState = 2;
    MusicPlayer.release();
    InstrumentLoader.saveState();
    // Preferences are saved only when startScreen is null.
    if (DemoCanvas.startScreen == null) {
      prefs.savePrefs(preferences);
      if (ScreenBase.flag != 0)
        GameLoopCanvas.running = false;
    }
    else
    {
      GameLoopCanvas.running = false;
    }
    notifyDestroyed();
  }

  public final void exit() {
    // Set before destroyApp so that it keeps the value 1. Any exception from destroyApp is
    // ignored.
    exitState = 1;
    try {
      destroyApp(true);
    }
    catch (Exception e) {
    }
  }

  public final void commandAction(Command command, Displayable displayable) {
    int flow = ScreenBase.flag;
    // Commands are matched by reference. When ScreenBase.flag is 0, each matched branch returns,
    // so showMain at the end only runs for the cancel command and for unmatched commands.
    if ((command == saveStyleCommand) || (command == savePieceCommand)) {
      handleCommand(command);
      if (flow == 0)
        return;
    }
    if (command == openCommand) {
      startLoad();
      if (flow == 0)
        return;
    }
    if (command == selectItemCommand) {
      chooseFile();
      if (flow == 0)
        return;
    }
    if (command == clearCommand) {
      clearList();
      if (flow == 0)
        return;
    }
    // Cancel also sets InstrumentLoader.cancelled while a piece is playing or an entry is still
    // loading, and then returns to the canvas like any other command.
    if ((command == cancelCommand) && (
      (playing) || ((loadThread != null) && (loadThread.isAlive()))))
      InstrumentLoader.cancelled = true;
    showMain();
  }

  public final void run()
  {
  }

  /**
   * The labels show 1-based values after their fixed prefixes. The window [styleLow, styleHigh] spans
   * spanLevel + 1 entries around styleLevel, clamped to 0..127.
   */
  public final void updateRange()
  {
    // Each label is cut back to its prefix length before the new value is appended, so repeated
    // calls don't pile up digits.
    StyleScreen.styleLabel.delete(StyleScreen.styleLabelLength, StyleScreen.styleLabel.length());
    StyleScreen.styleLabel.append(styleLevel + 1);
    StyleScreen.widthLabel.delete(StyleScreen.widthLabelLength, StyleScreen.widthLabel.length());
    StyleScreen.widthLabel.append(spanLevel + 1);
    // For styleLevel 10 and spanLevel 5, half is 2 and the window is 8..12; the odd span then
    // extends the top to 13.
    int half = (int)(spanLevel * 0.5D);
    // For example, styleLevel 1 and spanLevel 6 give half 3, so the low end is clamped to 0 and
    // the high end is 4.
    InstrumentLoader.styleLow = (styleLevel - half < 0 ? 0 : styleLevel - half);
    InstrumentLoader.styleHigh = (styleLevel + half > 127 ? 127 : styleLevel + half);
    // With styleLevel 126 and spanLevel 5, the high end is clamped to 127 and gets no odd
    // extension, so the window has 4 entries.
    if ((spanLevel % 2 == 1) && (InstrumentLoader.styleHigh < 127))
      InstrumentLoader.styleHigh += 1;
  }

  public final void updateView() {
    updateRange();
    // Recomputes the range, then refreshes the familiarity text before requesting a redraw.
    PlayerScreen.setFamiliarityText(InstrumentLoader.familiarity);
    GameLoopCanvas.requestRedraw();
  }

  /**
   * The volume reaches storage only through the preferences saved in destroyApp.
   */
  public static final void saveSettings() {
    preferences.setVolumeLevel(MusicPlayer.volumeLevel);

    ScreenBase.resetState();
  }

  public static final void startWatcher() {
    // stopRequested is set on every call. A new watcher is started only while watcherStarted is
    // false.
    InstrumentLoader.stopRequested = true;
    if (!watcherStarted) {
      restartWatcher = null;
      restartWatcher = new RestartWatcher();
      restartWatcher.start();
    }
    MusicPlayer.enabled = true;
  }

  public final void refresh() {
    // A redraw is requested only when barPanel is 0.
    if (GameLoopCanvas.barPanel == 0)
      GameLoopCanvas.requestRedraw();
  }

  public static final void stopAll() {
    ScreenBase.resetState();
    finished = true;
    // The loader is told to finish only while the player thread is alive.
    if ((MusicPlayer.thread != null) && (MusicPlayer.thread.isAlive()))
      InstrumentLoader.finished = true;
    MusicPlayer.looping = false;
    busy = false;
    // The player is disabled and the loader flags are reset only when no watcher has been started.
    if (!MusAicDemo.watcherStarted) {
      MusicPlayer.enabled = false;
      InstrumentLoader.resetFlags();
    }
  }

  private final void detectRoot()
    throws IOException
  {
    // Platforms whose name ends in JAVASDK or wtk use the root1 file root.
    if ((System.getProperty("microedition.platform").endsWith("JAVASDK")) || (System.getProperty("microedition.platform").endsWith("wtk"))) {
      musicPath = "file:///root1/";
      if (ScreenBase.flag == 0)
        return;
    }
    // fileconn.dir.music is the JSR-75 property for the music folder. When it is null, musicPath
    // is left unchanged.
    String musicDir = System.getProperty("fileconn.dir.music");
    if (musicDir != null)
      musicPath = musicDir;
  }

  public static final void clearList()
  {
    // The list is emptied and its commands removed before the canvas returns, so stale entries
    // can't be selected.
    fileList.deleteAll();
    fileList.removeCommand(clearCommand);
    fileList.removeCommand(selectItemCommand);
    fileList.removeCommand(openCommand);
    showMain();
    ScreenBase.showInfoPanel(5);
  }

  /**
   * savePieceCommand with an initialised player goes to stage 1 instead of opening the text box. The
   * game loop is paused while the box is shown.
   */
  public static final void showTextBox(Command command) {
    if ((command == savePieceCommand) && (MusicPlayer.initialized)) {
      ScreenBase.showInfoPanel(1);
      if (ScreenBase.flag == 0)
        return;
    }
    // The command added here is removed again by showMain, which handleCommand calls before
    // removing the command itself.
    textBox.addCommand(command);
    // The text box is prefilled with the loader's label for this command.
    textBox.setString(loader.commandLabel(command));
    display.setCurrent(textBox);
    GameLoopCanvas.pause();
  }

  /**
   * During a "midis" load, the canvas is not restored until barPanel leaves -1. The wait yields
   * but never sleeps.
   */
  public static final void showMain() {
    int flow = ScreenBase.flag;
    // Both save commands are removed, whichever one was added.
    textBox.removeCommand(saveStyleCommand);
    textBox.removeCommand(savePieceCommand);

    if ((MusicPlayer.initialized) && (loadThread != null) && (loadThread.isAlive()) && (InstrumentLoader.entryKind.equals("midis"))) {
      while (GameLoopCanvas.barPanel == -1) {
        Thread.yield();
        if (flow != 0)
          return;
      }
    }

    // resume pairs with the pause done in showTextBox and showList.
    display.setCurrent(demoCanvas);
    GameLoopCanvas.resume();
  }

  /**
   * Null labels leave the list untouched and reactivate the current screen. Only savedPiecesCommand
   * gets the clear command.
   */
  public static final void showList(Command command) {
    int index = 0;
    int flow = ScreenBase.flag;
    String[] labels = loader.commandLabels(command);
    if (labels != null) {
      fileList.setTitle(new StringBuffer().append(listTitle).append(" :").toString());
      fileList.deleteAll();
      // When ScreenBase.flag is nonzero, the loop stops after the first label.
      while (index < labels.length) {
        fileList.append(labels[index], null);
        index++;
        if (flow != 0)
          break;
        if (flow == 0)
        {
          continue;
        }

      }

      // Removing the clear command first means only savedPiecesCommand lists show it. Under MIDP,
      // adding a command that is already present has no effect.
      fileList.removeCommand(clearCommand);
      fileList.addCommand(selectItemCommand);
      fileList.setSelectCommand(openCommand);

      if (command == savedPiecesCommand) {
        fileList.addCommand(clearCommand);
      }
      display.setCurrent(fileList);

      GameLoopCanvas.pause();
    } else {
      // Null labels leave the list and display unchanged.
      DemoCanvas.currentScreen.showInfoPanel(0);
    }
  }

  private final void handleCommand(Command command) {
    // The canvas is restored first. The command thread still reads the text box contents when
    // runCommand builds it.
    showMain();
    runCommand(command);
    textBox.removeCommand(command);
  }

  public static final void runCommand(Command command) {
    commandThread = null;
    if (command != null)
      commandThread = new CommandThread(command, textBox.getString(), true);
    commandThread.start();
  }

  private final void chooseFile() {
    showMain();
    // List.getSelectedIndex gives -1 when nothing is selected, and that value is passed on
    // unchanged.
    loader.setSpeed(fileList.getSelectedIndex());
  }

  private final void startLoad() {
    // The index must be read before deleteAll empties the list.
    int index = fileList.getSelectedIndex();
    fileList.setTitle(new StringBuffer().append(loadingTitle).append(" :").toString());
    fileList.deleteAll();
    // A single placeholder entry is shown while the load runs.
    fileList.append(new StringBuffer().append(loadingText).append("...").toString(), null);
    fileList.removeCommand(clearCommand);

    // Only the cancel command stays on the list during the load.
    fileList.removeCommand(selectItemCommand);
    fileList.removeCommand(openCommand);
    loadThread = null;
    // The load thread gets this MIDlet and the chosen index.
    loadThread = new EntryLoadThread(this, index);
    loadThread.start();
  }

  public final void showNotice(String message)
  {
    ScreenBase.showQuestion(message, 0);
  }

  public final void showError(String message)
  {
    ScreenBase.showQuestion(message, 1);
  }

  public final void showHelp()
  {
    ScreenBase.showInfoPanel(3);
  }
}
