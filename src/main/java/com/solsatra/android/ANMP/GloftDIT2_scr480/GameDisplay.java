package com.solsatra.android.ANMP.GloftDIT2_scr480;

import android.content.Context;
import android.os.Vibrator;

/**
 * <code>GameDisplay</code> is the display: it switches the current screen on the main activity's
 * UI thread, keeps a reference to it, runs the serial calls and vibrates.
 *
 */
public class GameDisplay {
	public static boolean busy = false;
	static BaseScreen screen = null;
	private static GameDisplay instance = null;
	/**
	 * BufferedGameView.onDraw runs it after each frame.
	 */
	public static Runnable pendingTask = null;
	private static Vibrator vibrator;
	GameLifecycle activity;

	/**
	 * One shared instance; each call rebinds it to the latest activity.
	 */
	public static GameDisplay create(GameLifecycle $activity) {
		if (instance == null)
			instance = new GameDisplay();
		instance.activity = $activity;
		return instance;
	}

	/**
	 * Show the next screen
	 */
	public void setCurrent(BaseScreen view) 
	{
		BaseScreen prevView = screen;

		if (view != null) 
		{
			screen = view;
			// screen changes at once, while ViewSwapTask applies the switch later on the UI
			// thread.
			activity.runOnUiThread(new ViewSwapTask(this));
		}

		// close pending menu on view change
		if (prevView != null) 
		{
			((GameLifecycle) DisplayContext.getContext()).closeOptionsMenu();
		}
	}

	/**
	 * Runs r serially with the drawing
	 * @param r
	 * 	the task to be run
	 */
	public void callSerially( Runnable r )
	{
		// Before busy is set, only the latest task is kept, since each call replaces
		// pendingTask. When busy is set but no screen exists, the task is dropped.
		if ( busy )
		{
			if(screen!=null)
				screen.postToView(r);
		}
		else
		{
			pendingTask = r;
		}
	}

	/**
	 * Vibrate on compatible devices
	 * @return always true
	 */
	public boolean vibrateFor(int period) {

		// The vibrator service is fetched once and reused.
		if (vibrator == null)
			vibrator = (Vibrator) DisplayContext.getContext().getSystemService(
					Context.VIBRATOR_SERVICE);

		vibrator.vibrate(period);

		return true;
	}

	public boolean vibrateWithPattern( int dur ) {
		return false;
	}

	public BaseScreen getCurrent() {
		return screen;
	}
}
