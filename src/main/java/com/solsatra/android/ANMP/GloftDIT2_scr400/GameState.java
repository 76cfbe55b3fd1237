package com.solsatra.android.ANMP.GloftDIT2_scr400;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;

import java.util.Locale;

/**
 * Base activity of the build: sets the context before any view exists, starts and stops the game
 * with the activity, hands keys to the current view and answers the game's property, platform
 * and exit requests.
 */
public abstract class GameState extends Activity {

	/**
	 * True once the activity is finishing; the view then stops drawing.
	 */
	public static boolean finished = false;

	/**
	 * Set while the window lost the focus in the middle of the game.
	 */
	public static boolean wasInterrupted = false;

	/**
	 * The view shown as content, set by ContentViewSetter.
	 */
	public GameView currentView = null;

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
		finished = false;

		// Views read the context when they are built, so it is set first.
		ScreenHelper.setContext(this);
		ScreenHelper.configureScreen(ScreenConstants.designWidth, ScreenConstants.designHeight);

		// The game reads its language as a J2ME device does, e.g. "en-US".
		Locale locale = Locale.getDefault();
		String language = locale.getLanguage();
		if (locale.getCountry().length() > 0)
			language = language + "-" + locale.getCountry();
		System.setProperty("microedition.locale", language);
	}

	@Override
	protected void onResume() {
		super.onResume();
		onGameStart();
	}

	@Override
	protected void onPause() {
		super.onPause();
		finished = isFinishing();
		onGameStop();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (currentView instanceof ScalableView)
			((ScalableView) currentView).dispatchKeyDown(keyCode);
		return true;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (currentView instanceof ScalableView)
			((ScalableView) currentView).dispatchKeyUp(keyCode);
		return true;
	}

	/**
	 * Application property, as a MIDlet reads its descriptor: "MIDlet-Version" is the launcher's
	 * string resource MIDlet_Version. Returns null when there is no such string.
	 */
	public String getAppProperty(String key) {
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
	 * The game quits: the activity finishes.
	 */
	public void exitApp() {
		finish();
	}

	/**
	 * Back on the top screens: the game goes to the background and keeps its state.
	 */
	public void minimizeApp() {
		moveTaskToBack(true);
	}
}
