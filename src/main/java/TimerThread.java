/**
 * This polls every 500 ms and adds increment to the bar level while Screen.barLevel stays unchanged between
 * ticks.
 */
public class TimerThread extends Thread
{
  private int delayMs = 500;
  /**
   * This is static, so stopAll or any instance finishing stops every TimerThread.
   */
  private static volatile boolean running = true;
  private int lastBarLevel = Screen.barLevel;
  private int increment;
  private int limit;
  private int mode;

  public TimerThread(int mode)
  {
    this.increment = (mode == 0 ? 1 : 1);
    // The thread stops once Screen.barLevel exceeds 120 in mode 0, or 110 otherwise.
    this.limit = (mode == 0 ? 120 : 110);
    this.mode = mode;
  }

  public final void run() {
    int i = ScreenBase.flag;
    try {
      while (running) {
        if (this.lastBarLevel == Screen.barLevel) {
          DemoCanvas.addBarLevel(this.increment);
        }
        this.lastBarLevel = Screen.barLevel;
        try {
          sleep(this.delayMs);
        }
        catch (InterruptedException e) {
        }
        // Mode 0 ends when the start screen is left; other modes end when barPanel is -1.
        if (this.mode == 0) {
          if (DemoCanvas.currentScreen != DemoCanvas.startScreen)
            running = false;
        }
        else if (GameLoopCanvas.barPanel == -1) {
          running = false;
        }
        if (this.lastBarLevel > this.limit)
          running = false;
        yield();
        if (i != 0)
          break;
      }
    }
    catch (Exception e)
    {
    }
  }

  public static final void stopAll()
  {
    running = false;
  }
}
