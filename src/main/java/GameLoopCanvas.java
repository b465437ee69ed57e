/*
 * Runs a full-screen game loop on its own thread. Each pass reads the held game keys and acts on
 * them through handleAction, redraws through drawScene when a redraw is pending, then sleeps so
 * that the pass lasts at least the current target delay. Single key presses arrive separately
 * through keyPressed, which opens the overlay or fires the action and flags a redraw. The pause,
 * running, held-frame and redraw flags are static, so every instance shares them and other threads
 * can set them. start must be called to launch the loop, and the loop checks running before each
 * pass.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

public abstract class GameLoopCanvas extends GameCanvas implements Runnable
{
    /**
     * The input checks compare these three protected static panel values with -1, and barPanel
     * also with 2. Any other value holds back the matching inputs.
     */
    protected static int infoPanel = -1;

    protected static int barPanel = -1;

    protected static int questionPanel = -1;

    /**
     * While this is set, handleInput and keyPressed ignore input, and the loop yields instead of
     * drawing or sleeping.
     */
    private static volatile boolean paused;

    public static volatile boolean running;

    private int normalDelay;

    private int slowDelay;

    private int fastDelay;

    private long frameStart;

    private long frameEnd;

    private int frameTime;

    /**
     * Counts the passes in a row in which a qualifying game key was down. handleInput resets it to
     * 0 when no such key is down, and run uses it to pick the delay.
     */
    private static volatile int heldFrames;

    private boolean keyHeld;

    private int keyStates;

    /**
     * Set by requestRedraw, keyPressed and handleInput, and cleared in run after a frame is drawn.
     */
    private static boolean redrawRequested;

    /**
     * The number of milliseconds the current pass should last, chosen from the three delays by
     * heldFrames.
     */
    private int targetDelay;

    private Graphics graphics;

    private static Thread gameThread;

    public GameLoopCanvas()
    {
        // Passing true suppresses key events for the game-action keys, so those keys are read only
        // through getKeyStates in handleInput, while keyPressed still gets the other keys.
        super(true);
        setFullScreenMode(true);
        // These are milliseconds, because run compares them with differences of
        // System.currentTimeMillis and passes them to Thread.sleep: 140 for a new or briefly held
        // key, 70 for a longer hold and 5 for a long hold.
        this.normalDelay = 140;
        this.slowDelay = 70;
        this.fastDelay = 5;
    }

    public final void start()
    {
        // running is set before the thread starts, so the first loop check passes. Each call makes
        // a new thread and overwrites gameThread.
        running = true;
        gameThread = new Thread(this);
        gameThread.start();
    }

    public static final void pause()
    {
        paused = true;
    }

    public static final void resume()
    {
        paused = false;
    }

    /**
     * Only sets the flag. The frame is drawn on the loop thread during its next pass.
     */
    public static final void requestRedraw()
    {
        redrawRequested = true;
    }

    public final void run()
    {
        int flow = ScreenBase.flag;
        try
        {
            // Fetched once and shared: keyPressed hands this same Graphics to drawOverlay.
            this.graphics = getGraphics();
            while (running)
            {
                // frameStart is taken before input handling, so frameTime covers both the input
                // work and the drawing.
                this.frameStart = System.currentTimeMillis();
                handleInput(this.graphics);
                while (true)
                {
                    frame:
                    {
                        // With flow at 0, a paused pass yields and checks again in place, so no
                        // input is read and running is not checked until resume is called.
                        if (paused)
                        {
                            Thread.yield();
                            if (flow != 0) break frame;
                            if (flow == 0) continue;
                        }
                        if (redrawRequested)
                        {
                            renderFrame(this.graphics);
                            // The redraw flag stays set while questionPanel is not -1, so an active
                            // action repaints every frame.
                            if (questionPanel == -1) redrawRequested = false;
                        }
                        this.frameEnd = System.currentTimeMillis();
                        this.frameTime = (int) (this.frameEnd - this.frameStart);
                    }
                    // the longer a key is held, the shorter the frame delay
                    delay:
                    {
                        // Example: heldFrames of 10 and a 30 ms pass give a target of 70 and a 40
                        // ms sleep. With heldFrames of 3 the target is 140 and the sleep is 110
                        // ms.
                        if (heldFrames < 8)
                        {
                            this.targetDelay = this.normalDelay;
                            if (flow == 0) break delay;
                        }
                        if (heldFrames < 20)
                        {
                            this.targetDelay = this.slowDelay;
                            if (flow != 0) this.targetDelay = this.fastDelay;
                        }
                        else
                        {
                            this.targetDelay = this.fastDelay;
                        }
                    }
                    // A pass that already took at least the target gets no extra sleep, so the
                    // sleep time is never negative.
                    if (this.frameTime < this.targetDelay)
                    {
                        try
                        {
                            Thread.sleep(this.targetDelay - this.frameTime);
                        }
                        catch (InterruptedException iEx)
                        {
                            // Clearing the shared running flag makes the outer loop exit.
                            running = false;
                            if (flow != 0) return;
                            break;
                        }
                        if (flow == 0) break;
                        return;
                    }
                    break;
                }
            }
        }
        catch (Exception ex)
        {
        }
    }

    protected final void keyPressed(int keyCode)
    {
        // Outside a pause, every press flags a redraw, whatever its key code.
        if (!paused)
        {
            keys:
            {
                // Key code -6 opens the overlay only when all three panels are -1. Key code -7
                // fires the action when infoPanel is -1 and barPanel is below 2.
                if ((keyCode == -6) && (infoPanel == -1) && (questionPanel == -1) && (barPanel == -1))
                {
                    drawOverlay(this.graphics);
                    if (ScreenBase.flag == 0) break keys;
                }
                if ((keyCode == -7) && (infoPanel == -1) && (barPanel < 2))
                {
                    onFireAction();
                }
            }
            redrawRequested = true;
        }
    }

    private final void handleInput(Graphics g)
    {
        if (!paused)
        {
            this.keyStates = getKeyStates();
            // Masks are the GameCanvas LEFT, RIGHT, UP, DOWN and FIRE bits; UP and DOWN are
            // ignored while barPanel is 2, and FIRE needs only barPanel -1 or 2.
            if ((((this.keyStates & 0x4) != 0 || (this.keyStates & 0x20) != 0
                    || (this.keyStates & 0x2) != 0 && barPanel != 2
                    || (this.keyStates & 0x40) != 0 && barPanel != 2)
                    && infoPanel == -1 && questionPanel == -1 && (barPanel == -1 || barPanel == 2))
                    || (this.keyStates & 0x100) != 0 && (barPanel == -1 || barPanel == 2))
            {
                // A new press acts at once; a held key then waits until heldFrames passes 2, so it
                // repeats from the fourth frame on.
                if (!this.keyHeld || heldFrames > 2)
                {
                    this.keyHeld = true;
                    handleAction(this.keyStates, g);
                    redrawRequested = true;
                }
                // heldFrames grows on each pass in which a qualifying key stays down, and this
                // raises the loop speed through run's delay choice.
                heldFrames++;
                if (ScreenBase.flag == 0) return;
            }
            // Reached when no qualifying key is down. Releasing the keys therefore makes the next
            // press act at once and restores the 140 ms delay.
            heldFrames = 0;
            this.keyHeld = false;
        }
    }

    private final void renderFrame(Graphics g)
    {
        drawScene(g);
        // flushGraphics copies the off-screen buffer that drawScene painted onto the display.
        // Without it, nothing drawn would appear.
        flushGraphics();
    }

    /**
     * Subclass hooks. handleAction gets the raw key-state bits from getKeyStates, drawScene paints
     * each pending redraw, and drawOverlay and onFireAction answer the two key codes handled in
     * keyPressed.
     */
    protected abstract void handleAction(int keyStates, Graphics g);

    protected abstract void drawScene(Graphics g);

    protected abstract void drawOverlay(Graphics g);

    protected abstract void onFireAction();
}
