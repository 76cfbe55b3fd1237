package com.solsatra.android.ANMP.GloftDIT2_scr800;
import java.io.InputStream;
import java.util.Random;

/**
 * Base view that drives the main loop on its own thread: each frame it requests a redraw, calls
 * update(), then waits out the frame time until exitCode goes negative.
 */
public abstract class Debug extends GameView2 implements Runnable
{
    public static boolean profileEnabled;
    public static boolean profilerPaused;
    public static int currentPointer;
    static boolean paused;
    static Random random;
    static int exitCode;
    static long currentTime;
    static boolean needsRedraw;
    static GameActivity display;
    private static boolean started;
    static GameActivityBase lifecycle;
    private static long lastResumeTime;
    static Debug instance;
    static byte[] bufferIn;
    static byte[] bufferOut;
    static byte[][] mimeTypes;
    static int screenWidth6 = 480;
    static int screenHeight6 = 800;
    /**
     * Integer division gives 1000 / 300 = 3, so frames are paced at no less than 3 ms apart.
     */
    private static int frameInterval = 1000 / 300;
    /**
     * -1 selects the frameInterval pacing in run(); 0 makes each frame yield once and a positive
     * value sleeps that many ms instead.
     */
    static int sleepMillis = -1;
    private static Frame cachedBuffer = null;
    private static Canvas2 cachedGraphics = null;
    private static int bufferSize = 24;
    static boolean assertFailed;
    private long lastFrameTime3;

    /**
     * Called once per unpaused frame after the redraw request; subclasses put per-frame game logic
     * here.
     */
    public void update() {
    }

    // The constant conditions below are inlined build configuration flags.
    protected void init() {
        Debug.logError("GLLib.init");
        // Setup runs only while exitCode is negative; once it is set to 0 below, later calls do
        // nothing.
        if (Debug.exitCode < 0) {
            Debug.screenWidth6 = 480;
            Debug.screenHeight6 = 800;
            if (0 != 0) {
                Debug.bufferSize = 62;
            }
            if (0 != 0) {
                Debug.bufferIn = new byte[Debug.bufferSize];
                Debug.bufferOut = new byte[Debug.bufferSize];
            }
            if (0 != 0) {
                initSlots();
            }
            if (0 != 0 || 0 != 0) {
                if (0 != 0) {
                    int n;
                    if (this.getWidth() > this.getHeight()) {
                        n = this.getWidth();
                    }
                    else {
                        n = this.getHeight();
                    }
                    Debug.cachedBuffer = Frame.create(n, n);
                }
                else if (0 != 0) {
                    Debug.cachedBuffer = Frame.create(Debug.screenWidth6, Debug.screenHeight6);
                }
                else {
                    Debug.cachedBuffer = Frame.create(this.getWidth(), this.getHeight());
                }
                Debug.cachedGraphics = Debug.cachedBuffer.getGraphics();
            }
            // Reseeds an existing generator rather than replacing it, so every holder of the same
            // Random sees the new seed.
            final long currentTimeMillis = System.currentTimeMillis();
            if (Debug.random == null) {
                Debug.random = new Random(currentTimeMillis);
            }
            else {
                Debug.random.setSeed(currentTimeMillis);
            }
            // Must be 0 before the thread starts, because run() loops only while exitCode >= 0.
            Debug.exitCode = 0;
            if (0 != 0 && Debug.assertFailed) {
                Debug.logError("!!!!!        GLLibConfig Assert Failed: Exiting!");
                Debug.logError("GLLib.quit");
                Debug.exitCode = -1;
            }
            if (0 != 0) {
                if (Debug.display != null) {
                    Debug.display.runSerially((Runnable)this);
                }
                else {
                    Debug.logError("Init: useCallSerially is TRUE but the Display is NULL during Init()! Please start the callback manually!");
                }
            }
            else {
                new Thread(this).start();
            }
        }
    }

    protected void deInit() {
        Debug.logError("GLLib.deInit");
        if (0 != 0) {
            Debug.bufferIn = null;
            Debug.bufferOut = null;
        }
        if (0 != 0 || 0 != 0) {
            Debug.cachedBuffer = null;
            Debug.cachedGraphics = null;
        }
        // Cleared on every deInit, regardless of the flags above.
        Debug.mimeTypes = null;
        if (1 != 0) {
            System.gc();
        }
    }

    protected void onPause() {
        Debug.logError("GLLib.Pause Call");
        // The guard makes repeated pause calls harmless: onGamePaused fires once per pause.
        if (!Debug.paused) {
            Debug.paused = true;
            Debug.logError("GLLib.Pausing");
            SpriteRenderer.onGamePaused();
        }
    }

    protected void onResume() {
        Debug.logError("GLLib.Resume Call");
        if (Debug.paused) {
            Debug.logError("GLLib.Resuming");
            // Resetting all timestamps to now keeps the time spent paused from counting as one
            // long frame.
            Debug.currentTime = (Debug.lastResumeTime = (this.lastFrameTime3 = System.currentTimeMillis()));
            Debug.paused = false;
            this.activate();
            Debug.needsRedraw = true;
            if (1 != 0 && !Debug.started) {
                this.requestRedraw();
            }
            resetFrameCounters();
        }
        if (0 != 0 && 0 == 0 && Debug.exitCode >= 0) {
            synchronized (Debug.instance) {
                try {
                    this.notifyAll();
                }
                catch (IllegalMonitorStateException ex) {
                    Debug.logError("!!FATAL ERROR!! in cGame.Resume()." + ex);
                }
            }
        }
    }

    protected void activate() {
        if (0 == 0) {
            setPaused(true);
        }
        // Switches screens only when this view is not already current.
        if (Debug.display != null && Debug.display.getCurrentScreen() != this) {
            Debug.display.setCurrentScreen((GameView)this);
        }
    }

    public InputStream getResourceStream(final String s) {
        return openResource("".getClass(), s);
    }

    @Override
    public void run() {
        if (0 == 0) {
            Debug.logError("GLLib.run");
        }
        try {
            if (0 == 0) {
                this.activate();
            }
            // The flag is read by onResume() to decide whether to request a redraw itself.
            Debug.started = false;
            while (Debug.exitCode >= 0) {
                if (1 == 0) {
                    updateProfilerToggle();
                }
                if (!Debug.paused) {
                    this.requestRedraw();
                    if (1 != 0) {
                        this.sleepFrame();
                    }
                    if (1 == 0) {
                        if (!Debug.profilerPaused) {
                            if (Debug.profileEnabled) {
                                beginProfiler("UPDATE");
                            }
                            this.update();
                            if (Debug.profileEnabled) {
                                endProfiler("UPDATE");
                            }
                        }
                    }
                    else {
                        this.update();
                    }
                    Debug.needsRedraw = false;
                    long currentTimeMillis = System.currentTimeMillis();
                    // Clamping keeps the elapsed time from going negative if the clock moves
                    // backwards.
                    this.lastFrameTime3 = Math.min(this.lastFrameTime3, currentTimeMillis);
                    if (1 != 0 && Debug.sleepMillis >= 0) {
                        if (Debug.sleepMillis == 0) {
                            Thread.yield();
                        }
                        else {
                            Thread.sleep(Debug.sleepMillis);
                        }
                    }
                    else if (0 != 0) {
                        Thread.sleep(Math.max(1L, Debug.frameInterval - (currentTimeMillis - this.lastFrameTime3)));
                    }
                    else {
                        // Yields until frameInterval ms have passed; with 3 ms and a 1 ms frame,
                        // it yields for about 2 ms.
                        while (currentTimeMillis - this.lastFrameTime3 < Debug.frameInterval) {
                            Thread.yield();
                            currentTimeMillis = System.currentTimeMillis();
                            this.lastFrameTime3 = Math.min(this.lastFrameTime3, currentTimeMillis);
                        }
                    }
                    // The next frame is timed from here, after the wait.
                    this.lastFrameTime3 = System.currentTimeMillis();
                }
                else if (0 != 0 && 0 == 0) {
                    synchronized (Debug.instance) {
                        if (Debug.paused) {
                            this.wait();
                        }
                    }
                }
                else {
                    // While paused, the clock is still clamped and the thread yields.
                    this.lastFrameTime3 = Math.min(this.lastFrameTime3, System.currentTimeMillis());
                    if (0 != 0) {
                        Thread.sleep(1L);
                    }
                    else {
                        Thread.yield();
                    }
                }
                if (1 == 0) {
                    Debug.updateProfilerStats();
                }
                if (0 != 0) {
                    Debug.display.runSerially((Runnable)this);
                    return;
                }
            }
        }
        catch (Exception ex) {
            Debug.logError("!!FATAL ERROR!! in cGame.run()." + ex);
            Debug.exitCode = -1;
        }
        Debug.logError("GLLib.Quitting main loop");
        this.deInit();
        if (0 == 0) {
            Debug.lifecycle.exit();
        }
    }

    @Override
    protected void onTouchPressed(final int n, final int n2) {
        // Touch events always go to the pointer slot held in currentPointer.
        pointerPressed(Debug.currentPointer, n, n2);
    }

    @Override
    protected void onTouchReleased(final int n, final int n2) {
        pointerReleased(Debug.currentPointer, n, n2);
    }

    @Override
    protected void onTouchMoved(final int n, final int n2) {
        pointerDragged(Debug.currentPointer, n, n2);
    }
}
