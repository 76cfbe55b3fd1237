package com.solsatra.android.ANMP.GloftDIT2_scr320;

import android.content.Context;
import android.os.Vibrator;

/**
 * <code>ViewManager</code> switches the current view delegate on the main activity's
 * UI thread and keeps a reference to it.
 *
 */
public class ViewManager {
	public static boolean pending = false;
	static GameDelegate currentView = null;
	private static ViewManager instance = null;
	public static Runnable pendingTask = null;
	private static Vibrator vibrator;
	GameBaseActivity activity;

	/**
	 * One shared instance; each call rebinds it to the latest activity.
	 */
	public static ViewManager getInstance(GameBaseActivity $activity) {
		if (instance == null)
			instance = new ViewManager();
		instance.activity = $activity;
		return instance;
	}

	/**
	 * Show the next View
	 */
	public void setView(GameDelegate view) 
	{
		GameDelegate prevView = currentView;

		if (view != null) 
		{
			currentView = view;
			// currentView changes at once, while GameRunner applies the switch later on the UI
			// thread.
			activity.runOnUiThread(new GameRunner(this));
		}

		// close pending menu on view change
		if (prevView != null) 
		{
			((GameBaseActivity) GameContext.getContext()).closeOptionsMenu();
		}
	}

	/**
	 * Posts a runnable task for the view Thread
	 * @param r
	 * 	the tasks to be posted
	 */
	public void postTask( Runnable r )
	{
		// Before pending is set, only the latest task is kept, since each call replaces
		// pendingTask. When pending is set but no view exists, the task is dropped.
		if ( pending )
		{
			if(currentView!=null)
				currentView.queueTask(r);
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
	public boolean vibrate(int period) {

		// The vibrator service is fetched once and reused.
		if (vibrator == null)
			vibrator = (Vibrator) GameContext.getContext().getSystemService(
					Context.VIBRATOR_SERVICE);

		vibrator.vibrate(period);

		return true;
	}

	public boolean isVibrationSupported( int dur ) {
		return false;
	}

	public GameDelegate getView() {
		return currentView;
	}
}
