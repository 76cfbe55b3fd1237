package com.solsatra.android.ANMP.GloftDIT2_scr854;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;

/**
 * Base activity of the build: sets the context before any view exists, starts and stops the game
 * with the activity, hands keys to the current view and answers the game's property, platform
 * and exit requests.
 */
public abstract class AppHost extends Activity {

	/**
	 * True once the activity is finishing; the view then stops drawing.
	 */
	public static boolean finished = false;

	/**
	 * Set while the window lost the focus in the middle of the game.
	 */
	public static boolean wasInterrupted = false;

	/**
	 * The view shown as content, set by SetContentViewTask.
	 */
	public GameScreen activeScreen = null;

	/**
	 * Called on every resume; creates the game the first time.
	 */
	public abstract void startGame();

	/**
	 * Called on every pause.
	 */
	public abstract void stopGame();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finished = false;

		// Views read the context when they are built, so it is set first.
		DisplayHelper.setContext(this);
		DisplayHelper.applyScreenSize(Config.screenWidthDefault, Config.screenHeightDefault);

		// The game reads the device language as a MIDlet does, e.g. "en-US".
		System.setProperty("microedition.locale", getResources().getConfiguration().getLocales().get(0).toLanguageTag());
	}

	@Override
	protected void onResume() {
		super.onResume();
		startGame();
	}

	@Override
	protected void onPause() {
		super.onPause();
		finished = isFinishing();
		stopGame();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (activeScreen instanceof BufferedView)
			((BufferedView) activeScreen).dispatchKeyDown(keyCode);
		return true;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (activeScreen instanceof BufferedView)
			((BufferedView) activeScreen).dispatchKeyUp(keyCode);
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
	 * keeps running. GameException is the MIDlet's failed-request exception; this never throws it.
	 */
	public boolean platformRequest(String url) throws GameException {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		startActivity(intent);
		return false;
	}

	/**
	 * The application ends: the activity finishes, and from then on the view draws no more.
	 */
	public void notifyDestroyed() {
		finished = true;
		finish();
	}

	/**
	 * The game quits when its main loop ends.
	 */
	public void exit() {
		notifyDestroyed();
	}

	/**
	 * Back on the title screens: the game goes to the background and keeps its state.
	 */
	public void quit() {
		moveTaskToBack(true);
	}
}
