package com.solsatra.android.ANMP.GloftDIT2_scr320;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;

/**
 * Base activity of the build: sets the context before any view exists, starts and stops the game
 * with the activity, hands keys to the current view and answers the game's property and
 * platform requests.
 */
public abstract class GameBaseActivity extends Activity {

	/**
	 * Build settings, written by Start before onCreate runs.
	 */
	public static boolean soundEnabled = true;
	public static String carrier = "";
	public static String gameName = "";
	public static String VERSION = "";
	/**
	 * Read from the IGP-VERSION property in onCreate; AdTracker copies it.
	 */
	public static String igpVersion = "2.1";

	/**
	 * True once the activity is finishing; the view then stops drawing.
	 */
	public static boolean finishing = false;

	/**
	 * Set while the window lost the focus in the middle of the game.
	 */
	public static boolean wasInterrupted = false;

	protected boolean adsEnabled = false;
	protected int splashDuration = 0;
	protected int loadingDuration = 0;

	/**
	 * The view shown as content, set by GameRunner.
	 */
	public GameDelegate currentView = null;

	/**
	 * Called on every resume; creates the game the first time.
	 */
	public abstract void onGameStart();

	/**
	 * Called on every pause.
	 */
	public abstract void onGameStop();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finishing = false;

		// Views read the context when they are built, so it is set first.
		GameContext.setContext(this);
		GameContext.updateOffsets(ScreenSize.designWidth, ScreenSize.designHeight);

		// The game reads the device language as a MIDlet does, e.g. "en-US".
		System.setProperty("microedition.locale", getResources().getConfiguration().getLocales().get(0).toLanguageTag());

		String version = getProperty("IGP-VERSION");
		if (version != null)
			igpVersion = version;

		if (adsEnabled) {
			try {
				AdTracker.init(this, (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE));
				// Without a device id (no phone-state permission, or none on the device) there is
				// no tracking: the ping's url is built from the id.
				if (AdTracker.deviceId != null)
					AdTracker.ping();
			} catch (SecurityException e) {
				// Without the phone-state permission there is no device id: no tracking.
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		onGameStart();
	}

	@Override
	protected void onPause() {
		super.onPause();
		finishing = isFinishing();
		onGameStop();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (currentView instanceof ScalableGameView)
			((ScalableGameView) currentView).pressKey(keyCode);
		return true;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (currentView instanceof ScalableGameView)
			((ScalableGameView) currentView).releaseKey(keyCode);
		return true;
	}

	/**
	 * Application property, as a MIDlet reads its descriptor: "MIDlet-Version" is the launcher's
	 * string resource MIDlet_Version. Returns null when there is no such string.
	 */
	public String getProperty(String key) {
		int id = getResources().getIdentifier(key.replace('-', '_'), "string", getPackageName());
		if (id == 0)
			return null;
		return getString(id);
	}

	/**
	 * Opens url in the matching application (browser, market...). Returns false, as the game
	 * keeps running.
	 */
	public boolean platformRequest(String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		startActivity(intent);
		return false;
	}

	/**
	 * Back on the title screens: the game goes to the background and keeps its state.
	 */
	public void quit() {
		moveTaskToBack(true);
	}
}
