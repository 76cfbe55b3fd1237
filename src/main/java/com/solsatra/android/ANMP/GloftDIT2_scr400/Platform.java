package com.solsatra.android.ANMP.GloftDIT2_scr400;

import android.content.Context;
import android.os.Vibrator;

/**
 * <code>Platform</code> is the display: it switches the current view on the main activity's
 * UI thread, keeps a reference to it and runs the serial calls.
 *
 */
public class Platform {
	public static boolean callbackDisabled = false;
	static GameView pendingView = null;
	private static Platform instance = null;
	/**
	 * ScalableView.onDraw runs it after each frame.
	 */
	public static Runnable drawCallback = null;
	private static Vibrator vibrator;
	GameState activity;

	/**
	 * One shared instance; each call rebinds it to the latest activity.
	 */
	public static Platform setup(GameState $activity) {
		if (instance == null)
			instance = new Platform();
		instance.activity = $activity;
		return instance;
	}

	/**
	 * Show the next View
	 */
	public void setCurrent(GameView view) 
	{
		GameView prevView = pendingView;

		if (view != null) 
		{
			pendingView = view;
			// pendingView changes at once, while ContentViewSetter applies the switch later on
			// the UI thread.
			activity.runOnUiThread(new ContentViewSetter(this));
		}

		// close pending menu on view change
		if (prevView != null) 
		{
			((GameState) ScreenHelper.getContext()).closeOptionsMenu();
		}
	}

	/**
	 * Runs r serially with the drawing: it becomes the draw callback
	 * @param r
	 * 	the task to be run
	 */
	public void callSerially( Runnable r )
	{
		// Before callbackDisabled is set, only the latest task is kept, since each call replaces
		// drawCallback. When callbackDisabled is set but no view exists, the task is dropped.
		if ( callbackDisabled )
		{
			if(pendingView!=null)
				pendingView.postRunnable(r);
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
			vibrator = (Vibrator) ScreenHelper.getContext().getSystemService(
					Context.VIBRATOR_SERVICE);

		vibrator.vibrate(period);

		return true;
	}

	public boolean vibrateDirect( int dur ) {
		return false;
	}

	public GameView getCurrent() {
		return pendingView;
	}
}
