package com.solsatra.android.ANMP.GloftDIT2_scr480;

import android.app.Activity;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import java.util.ArrayList;

public abstract class BaseScreen {

	protected ScreenView surface;

	/**
	 * Duplicates are allowed. removeCommand drops only the first equal entry.
	 */
	public ArrayList overlays;

	public ActionListener controller;

	/**
	 * createView runs inside this constructor, so a subclass override of it runs before the
	 * subclass's own fields are initialised.
	 */
	public BaseScreen() {
		overlays = new ArrayList();
		createView();
	}

	// Call painting for canvas indirectly
	protected void onDraw(Canvas cv) { };

	// Call touch event for canvas indirectly
	public boolean onTouchEvent(MotionEvent event) {

		// Returns false, so the event is not consumed unless a subclass overrides this.
		return false;
	}

	// Call window focus event for canvas indirectly
	public void onWindowFocusChanged(boolean hasWindowFocus) { }

	public void resize(int width, int height) { }
	protected void onResize(int width, int height) { }

	public void setCommandListener(ActionListener mController) {
		controller = mController;
	}

	public void addCommand(SoftKeyCommand i) {
		overlays.add(i);
	}

	public void removeCommand(SoftKeyCommand i) {
		overlays.remove(i);
	}

	/**
	 * Shows the game over the whole screen (true) or with the status bar (false): the activity's
	 * window flag is changed on the UI thread.
	 */
	public void applyFullScreen(final boolean mode) {
		final Activity activity = (Activity) DisplayContext.getContext();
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
	 * surface is assigned during construction, so these calls are usable once the constructor
	 * returns.
	 */
	public void postToView(Runnable r) { surface.post(r); }

	// Used to re-trigger canvas paint
	public void postInvalidate() { surface.postInvalidate(); }

	// Display rendering canvas
	public View createView() {
		surface = new ScreenView(DisplayContext.getContext(), this);
		return surface;
	}

	/**
	 * Both sizes are 0 until the view has been laid out.
	 */
	public int getHeight()  { return surface.getHeight(); }
	public int getWidth()   { return surface.getWidth();  }
}
