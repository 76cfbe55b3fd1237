package com.solsatra.android.ANMP.GloftDIT2_scr320;

import android.app.Activity;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import java.util.ArrayList;

/**
 * Base of every game view: owns the GameSurface that Android shows, and the list of commands
 * with the listener they are reported to.
 */
public abstract class GameDelegate {

	/**
	 * The Android view. ViewManager shows it through GameRunner.
	 */
	protected GameSurface surface;

	/**
	 * Duplicates are allowed. removeCommand drops only the first equal entry.
	 */
	public ArrayList commands;

	public ViewBinder listener;

	/**
	 * createSurface runs inside this constructor, so GameContext.setContext must have run before
	 * any view is built.
	 */
	public GameDelegate() {
		commands = new ArrayList();
		createSurface();
	}

	// Called by the surface to paint
	protected void onDraw(Canvas canvas) { }

	// Called by the surface for touch events
	public boolean onTouchEvent(MotionEvent event) {

		// Returns false, so the event is not consumed unless a subclass overrides this.
		return false;
	}

	// Called by the surface when the window focus changes
	public void onWindowFocusChanged(boolean hasWindowFocus) { }

	// Called by the surface when its size changes
	public void onCanvasResized(int width, int height) { }
	protected void onResize(int width, int height) { }

	public void setCommandListener(ViewBinder binder) {
		listener = binder;
	}

	public void addCommand(GameEvent command) {
		commands.add(command);
	}

	public void removeCommand(GameEvent command) {
		commands.remove(command);
	}

	/**
	 * Shows the game over the whole screen (true) or with the status bar (false): the activity's
	 * window flag is changed on the UI thread.
	 */
	public void setFullScreenMode(final boolean mode) {
		final Activity activity = (Activity) GameContext.getContext();
		activity.runOnUiThread(new Runnable() {
			public void run() {
				if (mode)
					activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
				else
					activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			}
		});
	}

	/**
	 * Runs r later on the UI thread.
	 */
	public void queueTask(Runnable r) { surface.post(r); }

	// Used to re-trigger canvas paint; callable from any thread
	public void postInvalidate() { surface.postInvalidate(); }

	public View createSurface() {
		surface = new GameSurface(GameContext.getContext(), this);
		return surface;
	}

	/**
	 * Both sizes are 0 until the surface has been laid out.
	 */
	public int getHeight()  { return surface.getHeight(); }
	public int getWidth()   { return surface.getWidth();  }
}
