package com.solsatra.android.ANMP.GloftDIT2_scr854;

import android.content.Context;
import android.os.Vibrator;

/**
 * <code>Display2</code> is the display: it switches the current view on the main activity's
 * UI thread, keeps a reference to it, runs the serial calls and vibrates.
 *
 */
public class Display2 {
	/**
	 * While set, callSerially posts its task to the current view instead of making it the draw
	 * callback, and BufferedView runs no draw callback.
	 */
	public static boolean suspended = false;
	static GameScreen currentScreen = null;
	private static Display2 instance = null;
	/**
	 * BufferedView.onDraw runs it after each frame.
	 */
	public static Runnable frameCallback = null;
	private static Vibrator vibrator;
	AppHost hostActivity;

	/**
	 * One shared instance; each call rebinds it to the latest activity.
	 */
	public static Display2 create(AppHost $activity) {
		if (instance == null)
			instance = new Display2();
		instance.hostActivity = $activity;
		return instance;
	}

	/**
	 * Show the next View
	 */
	public void setCurrent(GameScreen view) 
	{
		GameScreen prevView = currentScreen;

		if (view != null) 
		{
			currentScreen = view;
			// currentScreen changes at once, while SetContentViewTask applies the switch later on the UI
			// thread.
			hostActivity.runOnUiThread(new SetContentViewTask(this));
		}

		// close pending menu on view change
		if (prevView != null) 
		{
			((AppHost) DisplayHelper.getContext()).closeOptionsMenu();
		}
	}

	/**
	 * Runs r serially with the drawing: it becomes the draw callback
	 * @param r
	 * 	the task to be run
	 */
	public void callSerially( Runnable r )
	{
		// Before suspended is set, only the latest task is kept, since each call replaces
		// frameCallback. When suspended is set but no view exists, the task is dropped.
		if ( suspended )
		{
			if(currentScreen!=null)
				currentScreen.postRunnable(r);
		}
		else
		{
			frameCallback = r;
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

	public GameScreen getCurrent() {
		return currentScreen;
	}
}
