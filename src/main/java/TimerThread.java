/**
 * This polls every 500 ms and adds stateA to the volume while idleState stays unchanged between
 * ticks.
 */
public class TimerThread extends Thread
{
  private int delayMs = 500;
  /**
   * This is static, so stopAll or any instance finishing stops every TimerThread.
   */
  private static volatile boolean running = true;
  private int lastState = Screen.barLevel;
  private int stateA;
  private int limit;
  private int mode;

  public TimerThread(int paramInt)
  {
    this.stateA = (paramInt == 0 ? 1 : 1);
    // The thread stops once idleState exceeds 120 in mode 0, or 110 otherwise.
    this.limit = (paramInt == 0 ? 120 : 110);
    this.mode = paramInt;
  }

  public final void run() {
    int i = ScreenBase.flag;
    try {
      while (running) {
        if (this.lastState == Screen.barLevel) {
          DemoCanvas.addBarLevel(this.stateA);
        }
        this.lastState = Screen.barLevel;
        try {
          sleep(this.delayMs);
        }
        catch (InterruptedException localInterruptedException) {
        }
        // Mode 0 ends when the start screen is left; other modes end when barPanel is -1.
        if (this.mode == 0) {
          if (DemoCanvas.currentScreen != DemoCanvas.startScreen)
            running = false;
        }
        else if (GameLoopCanvas.barPanel == -1) {
          running = false;
        }
        if (this.lastState > this.limit)
          running = false;
        yield();
        if (i != 0)
          break;
      }
    }
    catch (Exception localException)
    {
    }
  }

  public static final void stopAll()
  {
    running = false;
  }
}
