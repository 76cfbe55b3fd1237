package com.solsatra.android.ANMP.GloftDIT2_scr400;

/**
 * The main Activity class of the application for 400 pixel wide screens
 * 
 */
public class Start extends GameActivity {

	/**
	 * Fixes the settings for the 400-wide build before the base activity uses them: no scaling,
	 * resources under /scr400.
	 */
	public Start() {
		ScalableView.setScale(1.0f, 1.0f);	// scale to 100%
		ScreenHelper.resourcePrefix = "/scr400";
	}
}
