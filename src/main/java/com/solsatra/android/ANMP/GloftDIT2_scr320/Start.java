package com.solsatra.android.ANMP.GloftDIT2_scr320;

/**
 * The main Activity class of the application for 320 pixel wide screens
 * 
 */
public class Start extends GameActivity {
	
	/**
	 * Fixes the settings for the 320-wide build before the base activity uses them: no scaling,
	 * sound off, ads on, 5000 ms splash and loading.
	 */
	public Start(){
		
        ScalableGameView.setScale(1.0f,1.0f);	// scale to 100%
        GameBaseActivity.soundEnabled = false;
        GameContext.resourcePath = "/scr320";
        adsEnabled = true;		//ADS
        splashDuration = 5000;
        loadingDuration = 5000;
        carrier = "ANMP";			//CARRIER
        gameName = "DIT2";
        VERSION = "107";	//Game version
	}
}
