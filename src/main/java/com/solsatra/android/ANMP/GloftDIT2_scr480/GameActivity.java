package com.solsatra.android.ANMP.GloftDIT2_scr480;

/**
 * -----------------------------------------------------------------------------
 * GameActivity
 * Manages the game lifecycle.
 * Handles initialization of the game controller and graphics context.
 * -----------------------------------------------------------------------------
 */
public class GameActivity extends GameLifecycle
{	
	/** Static reference to the game controller */
	public static GameController engine;
	
	/** Static reference to current activity instance */
	public static GameActivity currentInstance;
	
	/** Flag indicating if activity has been initialized */
	private boolean initialized;

	/**
	 * Registers this activity as the current singleton instance.
	 */
	private void registerInstance()
	{
		// The most recently resumed activity replaces any earlier one.
		currentInstance = this;
	}

	/**
	 * Initializes game engine and graphics context if needed, then resumes the game.
	 */
	@Override
	public void onGameResume()
	{
		// Initialize singleton instance on first resume
		if (!initialized)
		{
			initialized = true;
			registerInstance();
		}
		
		// Create and initialize game engine if not already created
		if (engine == null)
		{
			// engine is static, so it is built only once per process. A later activity instance
			// reuses it, still bound to the activity that created it.
			engine = new GameController(this, GameDisplay.create(this));
			engine.init();
		}
		
		// Resume the game
		engine.resumeGame();
	}

	/**
	 * Pauses the game.
	 */
	@Override
	public void onGamePause()
	{
		// Relies on onGameResume having run first, since engine is null until then.
		engine.pauseGame();
	}
}
