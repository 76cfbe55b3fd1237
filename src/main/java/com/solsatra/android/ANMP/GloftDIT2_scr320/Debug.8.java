package com.solsatra.android.ANMP.GloftDIT2_scr320;

import java.io.InputStream;

// Game base view: start-up, the main loop and touch handling.
public abstract class Debug extends ScalableGameView implements Runnable
{
	static Debug					instance;
	static ViewManager display;

	static int quitCode;

	static boolean 					needsRedraw;

	/**
	 * Integer division gives 41 ms, about 24.4 frames per second.
	 */
	private static int 		framePeriodMs 			= 1000 / 24;
	/**
	 * A negative value skips the yield/sleep branch, 0 yields once, and a positive value sleeps
	 * that many milliseconds per frame.
	 */
	private static int 		yieldInterval 			= -1;

	static boolean 		profiling;

	private long lastFrameTime;

	// Used for resource loading
	static GameBaseActivity resourceManager;

	static public int canvasWidth;
	static public int canvasHeight;
	private static boolean pendingSwitchA;
	private static boolean pendingSwitchB;

	static int 				screenWidth4 	= 240;	// Screen Width and Height, by default 240x320
	static int				screenHeight4 	= 320;
	private static BackBuffer 		backBuffer4 	= null;
	private static Graphics 		bufferGraphics 	= null;

	static byte[]			flags;
	static byte[]			effectCounters;

	public static boolean 	fpsScrolling;
	private static boolean 	loopStarted;

	static boolean 				paused;

	private static int 		bufferSize 			= 24;

	private static boolean assertFailed;

	protected void initGame()
	{
		logText("GLLib.init");

		// Initialises only when quitCode is negative; setting it to 0 below makes a repeat call do
		// nothing.
		if (quitCode < 0)
		{
			screenWidth4 = 240;
			screenHeight4 = 320;

			if (0 != 0)
				bufferSize = 62;

			if (1 != 0)
			{
				flags = new byte[bufferSize];
				effectCounters = new byte[bufferSize];
			}

			// Init back buffer if it is used
			if (0 != 0 || 0 != 0)
			{
				if (0 != 0)
				{
				  	int vkDim;
				    if (getWidth() > getHeight())
				    	vkDim = getWidth();
				    else
				    	vkDim = getHeight();
					backBuffer4 = BackBuffer.create(vkDim, vkDim);
				}
				else if (0 != 0)
					backBuffer4 = BackBuffer.create(screenWidth4, screenHeight4);
				else
					backBuffer4 = BackBuffer.create(getWidth(), getHeight());

				bufferGraphics = backBuffer4.getGraphics();
			}

			seedRandom(System.currentTimeMillis());

			quitCode = 0;

			if (0 != 0 && assertFailed)
			{
				logText("!!!!!        GLLibConfig Assert Failed: Exiting!");
				logText("GLLib.quit");
				quitCode = -1;
			}

			// The loop runs one frame at a time through the display's task queue
			if (1 != 0)
			{
				// Without a display nothing is posted, so the loop does not start on its own.
				if (display != null)
				{
					display.postTask((Runnable) this);
				}
				else
				{
					logText("Init: useCallSerially is TRUE but the Display is NULL during Init()! Please start the callback manually!");
				}
			}
			else
			{
				new Thread(this).start();
			}
		}
	}

	public InputStream getResourceStream(String resName) {
		String className = "";

		return openResource(className.getClass(), resName);
	}

	@Override
	public void run()
	{
		if (1 == 0)
			logText("GLLib.run");

		try {
			if (1 == 0) {
				restoreDisplay();
			}

			loopStarted = false;

			while (quitCode >= 0) {

				if (1 == 0)
					updateFpsHold();

				if (!paused) {
					requestRedraw();

					if (1 != 0)
						sleepFrame();

					if (1 == 0) {
						if (!fpsScrolling)
						{
							if (profiling)
								startProfiler("UPDATE");

							onStart();

							if (profiling)
								endProfiler("UPDATE");
						}
					} else {
						onStart();
					}

					needsRedraw = false;

					long nowMs = System.currentTimeMillis();
					// If the clock moved backwards, this clamps the previous frame time so the
					// elapsed time is zero rather than negative, and the wait below cannot stall
					// until the clock catches up.
					lastFrameTime = Math.min(lastFrameTime, nowMs);
					if (1 != 0 && yieldInterval >= 0) {
						if (yieldInterval == 0)
							Thread.yield();
						else
							Thread.sleep(yieldInterval);
					} else if (0 != 0)
						Thread.sleep(Math.max(1L, framePeriodMs
								- (nowMs - lastFrameTime)));
					else {
						// Yields until one frame period has passed since the last frame, e.g. 41
						// ms at the default rate.
						while ((nowMs - lastFrameTime) < framePeriodMs) {
							Thread.yield();
							nowMs = System.currentTimeMillis();
							lastFrameTime = Math.min(lastFrameTime, nowMs);
						}
					}

					lastFrameTime = System.currentTimeMillis();
				} else if (0 != 0 && 1 == 0) {
					synchronized (instance) {
						if (paused)
							wait();
					}
				} else {
					// While paused, keeps the last frame time from lying ahead of the clock.
					lastFrameTime = Math.min(lastFrameTime, System
							.currentTimeMillis());
					if (0 != 0)
						Thread.sleep(1);
					else
						Thread.yield();
				}

				if (1 == 0)
					updateProfiler();

				// Hand the next frame back to the display's task queue
				if (1 != 0) {
					// Posting itself and returning means each call runs one frame, so the while
					// loop never repeats within a call; the exit path below is reached only when
					// quitCode is negative on entry or an exception occurs.
					display.postTask((Runnable) this);
					return;
				}
			}
		} catch (Exception exc) {
			logText("!!FATAL ERROR!! in cGame.run()." + exc);

			// A negative code stops the loop, so deInit and finish run below.
			quitCode = -1;
		}
		logText("GLLib.Quitting main loop");
		deInit();
		if (0 == 0)
			resourceManager.finish();
	}

	@Override
	protected void onTouchDown(int x, int y) {
		if (0 != 0) {
			canvasWidth = x;
			canvasHeight = y;
			if (0 != 0 || 0 != 0)
				swapPosition();

			pendingSwitchA = true;
		}
	}

	@Override
	protected void onTouchUp(int x, int y) {
		if (0 != 0) {
			canvasWidth = x;
			canvasHeight = y;
			if (0 != 0 || 0 != 0) {
				swapPosition();
			}
			pendingSwitchB = true;
		}
	}
}
