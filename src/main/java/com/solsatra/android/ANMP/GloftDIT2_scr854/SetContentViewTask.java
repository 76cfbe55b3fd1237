package com.solsatra.android.ANMP.GloftDIT2_scr854;

/**
 * Reads Display2.currentScreen when it runs, not when it is created. setContentView has to run on
 * the UI thread.
 */
class SetContentViewTask implements Runnable {
	// instance vars --------------------------------------------------

	final Display2 activity;

	// constructor ----------------------------------------------------

	/**
	 * Creates a new Runnable that shows the current screen's view as the
	 * content view and makes it the active screen.
	 * 
	 * @param mainActivity
	 *            - the Display2 to use for the SetContentViewTask
	 */
	SetContentViewTask(Display2 mainActivity) {
		activity = mainActivity;
	}

	// public methods -------------------------------------------------

	/**
	 * Implements Runnable.run().
	 */
	@Override
	public void run() {
		activity.hostActivity.setContentView(Display2.currentScreen.gameView);
		activity.hostActivity.activeScreen = Display2.currentScreen;
	}
}
