package com.solsatra.android.ANMP.GloftDIT2_scr480;

/**
 * The main Activity class of the application for 480 pixel wide screens
 * 
 */
public class Start extends GameActivity {

	/**
	 * Fixes the settings for the 480-wide build before the base activity uses them: no scaling,
	 * resources under /scr480.
	 */
	public Start() {
		BufferedGameView.setScale(1.0f, 1.0f);	// scale to 100%
		DisplayContext.basePath = "/scr480";
	}
}
