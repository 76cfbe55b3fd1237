/*
 * Drives the game's main loop: init performs one-time setup and starts the loop on its own thread,
 * and run repeats frames until exitState goes negative. Each unpaused frame runs requestRedraw, polls
 * input, calls onStartup as the per-frame update, then paces itself to framePeriod before the next
 * frame. The loop state lives in static fields shared across the class. Pointer callbacks are
 * forwarded with the current activePointerId.
 */
package com.solsatra.android.ANMP.GloftDIT2_scr480;
import java.io.InputStream;

public abstract class GameLoop extends BufferedGameView implements Runnable
{
	// Global access to game instance
	static GameLoop instance;
	
	// MAX screen dimensions
	static int screenWidth2 = 320;
	static int screenHeight2 = 480;
	
	// GLLib-Z API Switch!!!
	private static final boolean USE_GLLIB_Z = false;
	
	/**
	 * These switches are compile-time constants, so with these values the loop runs on a new
	 * thread, polls input every frame, and paces frames by yielding rather than by manual timing
	 * or call-serially scheduling.
	 */
	private static final boolean MANUAL_TIMING = false;
	private static final boolean IMMEDIATE_SLEEP = false;
	private static final boolean USE_CSB = true;
	private static final boolean PRERENDER = true;
	private static final boolean USE_FX = USE_GLLIB_Z;
	private static final boolean IMAGE_32 = USE_GLLIB_Z;
	private static final boolean USE_CALL_SERIALLY = false;
	
	// Assert Switch
	private static boolean assertEnabled;
	
	private static final boolean USE_PC_SMOOTH_PALETTE = MANUAL_TIMING && USE_FX;
	
	// Game Canvas
	static GameLifecycle canvas;
	
	// display object. Used only when 'callserially' is required
	static GameDisplay display;
	
	// Exit status of game. 0 for normal, -1 for fatal errors
	static int exitState;
	
	// Is the game loop paused?
	static boolean paused;
	
	// Buffers of 'bufferSize' bytes
	static byte bitmapCache[];
	static byte keyBufferB[];
	
	// Sleep this many ms before each frame update (-1=none, 0=yield)
	private static final boolean LIMIT_FPS = true;
	
	// Milliseconds per frame (1000ms / fps)
	private static int framePeriod = 1000/300;
	
	// Sleep this many ms before each frame update (-1=none, 0=yield)
	private static int sleepMillis = -1;

	private static Image backBuffer2 = null;
	private static Graphics backGraphics = null;
	
	/**
	 * Cleared after every unpaused frame's update, so once set it stays true for at most one
	 * frame.
	 */
	static boolean justResumed;
	
	// Time of the last frame
	private long lastFrameTime;
	
	/**
	 * Sets the length of bitmapCache and keyBufferB, and rises to 62 only when smooth-palette mode
	 * is on.
	 */
	private static int bufferSize = 24;
	
	protected void init()
	{
		logMessage("GLLib.init");
		// Setup runs only while exitState is negative and ends by setting it to 0, so a second
		// call does nothing until exitState drops below zero again.
		if (exitState < 0)
		{
			screenWidth2 = 320;
			screenHeight2 = 480;
			
			if(USE_PC_SMOOTH_PALETTE)
			{
				bufferSize = 62;
			}
			
			if(!PRERENDER)
			{
				bitmapCache = new byte[bufferSize];
				keyBufferB = new byte[bufferSize];
			}
			
			if(USE_FX)
			{
				resetFxSlots();
			}
			
			if(USE_GLLIB_Z || IMAGE_32)
			{
				if(IMAGE_32)
				{
					// Square buffer big enough for either orientation
					int width;
					// Uses the larger side, e.g. a 320x480 view gives a 480x480 image that still
					// fits after rotation.
					if(getWidth() > getHeight())
					{
						width = getWidth();
					}
					else
					{
						width = getHeight();
					}
					backBuffer2 = Image.createImage(width, width);
				}
				else if(USE_GLLIB_Z)
				{
					backBuffer2 = Image.createImage(screenWidth2, screenHeight2);
				}
				else
				{
					backBuffer2 = Image.createImage(getWidth(), getHeight());
				}
				backGraphics = backBuffer2.getGraphics();
			}		

			// Seeds the random source from the wall clock, so each launch gets a different
			// sequence.
			seedRandom(System.currentTimeMillis());

			exitState = 0;
			
			// Check Lib Settings
			if (true==false && assertEnabled == true)
			{
				logMessage("!!!!!        GLLibConfig Assert Failed: Exiting!");
				logMessage("GLLib.quit");
				exitState = -1;
			}				

			// With call-serially off, the else branch starts run on a new thread, and init returns
			// without waiting for it.
			if(USE_CALL_SERIALLY)
			{
				// Serialize the main loop
				if (display != null)
				{
					display.callSerially((Runnable) this);

				}
				else
				{
					logMessage("Init: useCallSerially is TRUE but the Display is NULL during Init()! Please start the callback manually!");
				}
			}
			else
			{
				// Start our game loop Here if not 'callserially'
				new Thread(this).start();
			}
		}
	}
	
	public InputStream openResource(String filename)
    {
        // Passes String's class as the lookup class to getResourceStream.
        return getResourceStream("".getClass(), filename);
    }
 
	private static boolean initialized;
	
	@Override
	public void run()
	{
		if(!USE_CALL_SERIALLY)
		{
			logMessage("GLLib.run");
		}		
						
		try
		{
			if(!USE_CALL_SERIALLY)
			{						
				// Runs once before the first frame, ahead of the reset of initialized.
				restoreAfterResume();
			}

			// Reset initialized state
			initialized = false;

			// While the game is still running
			while (exitState >= 0)
			{
				if(MANUAL_TIMING)
					updateScrollSpeed();

				// Are we paused?
				if (!paused)
				{
					// The order per frame is requestRedraw, then input polling, then onStartup, so
					// the update sees input read in the same frame.
					requestRedraw();

					if (USE_CSB)
					{
						sleepFrame();
					}

					if (MANUAL_TIMING)
					{
						if (!fpsPaused)
						{
							// Run our loop update, and draw now
							if (profiling)
							{
								startProfile("UPDATE");
							}

							onStartup();

							if (profiling)
							{
								stopProfile("UPDATE");
							}
						}
					}
					else
					{
						onStartup();
					}

					justResumed = false;
			
					// Clamping lastFrameTime to now keeps the elapsed time from going negative if
					// the clock steps back.
					long currentTime = System.currentTimeMillis();
								
					// Prevent huge delta times after unpausing
					lastFrameTime = Math.min(lastFrameTime, currentTime);

					// Should we sleep for a while?
					if (LIMIT_FPS && sleepMillis >= 0)
					{
						// sleepMillis is -1, so this branch is skipped and the yield loop below
						// does the pacing.
						if (sleepMillis == 0)
						{
							Thread.yield();
						}
						else
						{
							Thread.sleep(sleepMillis);
						}
					}
					else if(IMMEDIATE_SLEEP)
					{
						Thread.sleep(Math.max(1L, framePeriod - (currentTime - lastFrameTime)));
					}
					else
					{
						// Wait until the frame period has elapsed
						while (currentTime - lastFrameTime < framePeriod)
						{
							// framePeriod is 1000/300 = 3 ms by integer division, so a frame whose
							// work took 1 ms yields for about 2 ms more.
							Thread.yield();
							currentTime = System.currentTimeMillis();
							lastFrameTime = Math.min(lastFrameTime, currentTime);
						}
					}

					// Reset time counter
					lastFrameTime = System.currentTimeMillis();
				}
				else if(USE_CALL_SERIALLY && !USE_GLLIB_Z)
				{
					// Holds the lock on instance so that wait() can pause the thread until another
					// thread calls notify on it.
					synchronized (GameLoop.instance)
					{
						// wait() is used to force waiting while paused.
						if (paused)
						{
							wait();
						}
					}
				}
				else
				{
					// Prevent huge delta times after unpausing
					lastFrameTime = Math.min(lastFrameTime, System.currentTimeMillis());
					
					if(USE_GLLIB_Z)
					{
						Thread.sleep(1);		
					}
					else
					{
						Thread.yield();
					}
				}
								
				if (MANUAL_TIMING)
				{
					updateProfiler();
				}
								
				// With callSerially, pass 'this' as runnable for the next frame instead of looping
				if (USE_CALL_SERIALLY)
				{
					display.callSerially((Runnable) this);

					return;
				}

			}

		}
		// Print the exception if something went wrong!
		catch (Exception e)
		{
			// Any exception ends the loop with exitState -1, and the same deInit and quitApp steps
			// follow as for a normal exit.
			logMessage("!!FATAL ERROR!! in cGame.run()." + e);
			exitState = -1;
		}
						
		logMessage("GLLib.Quitting main loop");
		// Runs after the loop ends, before the canvas is asked to quit.
		deInit();
						
		if(!USE_CALL_SERIALLY)
		{
			canvas.quitApp();
		}
	}

	@Override
	protected void onPointerDown(int x, int y)
	{
		pointerPressed(activePointerId, x, y);
	}

	@Override
	protected void onPointerUp(int x, int y)
	{
		pointerReleased(activePointerId, x, y);
	}

	// Profiling
	public static boolean profiling;

	public static boolean fpsPaused;

	/**
	 * Sent with every pointer-down and pointer-up event.
	 */
	public static int activePointerId;
}
