package com.solsatra.android.ANMP.GloftDIT2_scr800;

/**
 * The main Activity class of the application for 800 pixel wide screens
 * 
 */
public class Start extends GameMain {

	/**
	 * Fixes the settings for the 800-wide build before the base activity uses them: no scaling,
	 * resources under /scr800.
	 */
	public Start() {
		GameView2.setScale(1.0f, 1.0f);	// scale to 100%
		DisplayHelper.resourcePrefix = "/scr800";
	}
}
