package com.solsatra.android.ANMP.GloftDIT2_scr854;

/**
 * The main Activity class of the application for 854 pixel wide screens
 * 
 */
public class Start extends GameActivity {

	/**
	 * Fixes the settings for the 854-wide build before the base activity uses them: no scaling,
	 * resources under /scr854.
	 */
	public Start() {
		BufferedView.setScale(1.0f, 1.0f);	// scale to 100%
		DisplayHelper.resourcePrefix = "/scr854";
	}
}
