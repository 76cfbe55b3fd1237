package com.solsatra.android.ANMP.GloftDIT2_scr800;

import android.content.Context;
import android.os.Vibrator;

/**
 * <code>GameActivity</code> is the display: it switches the current view on the main activity's
 * UI thread, keeps a reference to it, runs the serial calls and vibrates.
 *
 */
public class GameActivity {
	/**
	 * While set, runSerially posts its task to the current view instead of making it the draw
	 * callback, and GameView2 runs no draw callback.
	 */
	public static boolean skipDrawCallback = false;
	static GameView gameView = null;
	private static GameActivity instance = null;
	/**
	 * GameView2.onDraw runs it after each frame.
	 */
	public static Runnable drawCallback = null;
	private static Vibrator vibrator;
	GameActivityBase activity;

	/**
	 * One shared instance; each call rebinds it to the latest activity.
	 */
	public static GameActivity initialize(GameActivityBase $activity) {
		if (instance == null)
			instance = new GameActivity();
		instance.activity = $activity;
		return instance;
	}

	/**
	 * Show the next View
	 */
	public void setCurrentScreen(GameView view) 
	{
		GameView prevView = gameView;

		if (view != null) 
		{
			gameView = view;
			// gameView changes at once, while ViewSwapTask applies the switch later on the UI
			// thread.
			activity.runOnUiThread(new ViewSwapTask(this));
		}

		// close pending menu on view change
		if (prevView != null) 
		{
			((GameActivityBase) DisplayHelper.getContext()).closeOptionsMenu();
		}
	}

	/**
	 * Runs r serially with the drawing: it becomes the draw callback
	 * @param r
	 * 	the task to be run
	 */
	public void runSerially( Runnable r )
	{
		// Before skipDrawCallback is set, only the latest task is kept, since each call replaces
		// drawCallback. When skipDrawCallback is set but no view exists, the task is dropped.
		if ( skipDrawCallback )
		{
			if(gameView!=null)
				gameView.postToView(r);
		}
		else
		{
			drawCallback = r;
		}
	}

	/**
	 * Vibrate on compatible devices
	 * @return always true
	 */
	public boolean vibrate(int period) {

		// The vibrator service is fetched once and reused.
		if (vibrator == null)
			vibrator = (Vibrator) DisplayHelper.getContext().getSystemService(
					Context.VIBRATOR_SERVICE);

		vibrator.vibrate(period);

		return true;
	}

	public boolean vibrateAlternate( int dur ) {
		return false;
	}

	public GameView getCurrentScreen() {
		return gameView;
	}
}
