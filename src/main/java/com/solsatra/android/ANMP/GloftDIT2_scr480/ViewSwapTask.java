/*
 * Runnable that makes GameDisplay's static screen the host activity's content view and records it
 * as the current screen.
 */
package com.solsatra.android.ANMP.GloftDIT2_scr480;

class ViewSwapTask implements Runnable
{
	final GameDisplay host;

	ViewSwapTask(GameDisplay gamedisplay)
	{
		host = gamedisplay;
	}

	@Override
	public void run()
	{
		host.activity.setContentView(GameDisplay.screen.surface);
		host.activity.currentScreen = GameDisplay.screen;
	}
}
