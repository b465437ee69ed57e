/*
 * Abstract MIDlet base that holds the app's static tuning limits, loader, style and span levels
 * and shared menu commands, and declares the view, range, help, notice and error callbacks that
 * MusAicDemo implements.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.midlet.MIDlet;

public abstract class APApp extends MIDlet {
  /**
   * These are not final: MusAicDemo overwrites STEP_LIMIT and STORE_LIMIT during startup.
   */
  public static int STEP_LIMIT = 10, POLL_DELAY = 2000, FADE_DELAY = 5000,
      RETRY_DELAY = 1500, MEMORY_BUDGET = 2500000, MAX_RETRIES = 6,
      LOAD_TIMEOUT = 60000, STORE_LIMIT = 60000, THREAD_COUNT = 3;
  public static int APP_STATE = 0;
  public static double scale = 1.0D;
  public static InstrumentLoader loader;
  /**
   * MusAicDemo.updateRange turns these two levels into InstrumentLoader.styleLow and styleHigh.
   */
  public static int styleLevel, spanLevel;
  public static Command saveStyleCommand, savePieceCommand, helpCommand, loadStyleCommand, savedPiecesCommand,
      profilesCommand;
  /**
   * Stays 0 until MusAicDemo.exit sets 1, or destroyApp sets 2 when the platform destroys the app
   * first.
   */
  public static int exitState = 0;

  public abstract void refresh();

  public abstract void updateView();

  public abstract void updateRange();

  public abstract void showHelp();

  public abstract void showNotice(String message);

  public abstract void showError(String message);
}
