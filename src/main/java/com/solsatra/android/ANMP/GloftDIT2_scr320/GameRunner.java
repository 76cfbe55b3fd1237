package com.solsatra.android.ANMP.GloftDIT2_scr320;

/**
 * Shows ViewManager's current view as the activity content and records it as the activity's
 * current view.
 */
class GameRunner implements Runnable
{
	final ViewManager host;

	GameRunner(ViewManager viewManager)
	{
		host = viewManager;
	}

	/**
	 * setContentView must be called on the UI thread, so this Runnable is meant to be posted
	 * there.
	 */
	@Override
	public void run()
	{
		host.activity.setContentView(ViewManager.currentView.surface);
		host.activity.currentView = ViewManager.currentView;
	}
}
