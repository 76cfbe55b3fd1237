package com.solsatra.android.ANMP.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.solsatra.android.ANMP.GloftDIT2.GloftMultiple;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The host's part of a run, as Android does it: starts the launcher on a screen of a given size, follows the intent
 * it starts, runs that activity's lifecycle, lets the main looper and the app's threads run, delivers taps and keys,
 * and draws the window whenever it is dirty (Robolectric draws no view by itself). Used by StartApp and the tests.
 */
public class Host {

	public static final long STEP_MS = 20;

	public final int width;
	public final int height;
	/** The left and top offsets of the game's design area, centred in the window (0: the whole window). */
	public final int areaX, areaY;
	public GloftMultiple launcher;
	/** The intent the launcher started, or null. */
	public Intent followed;
	public ActivityController<? extends Activity> controller;
	public Activity activity;
	/** What the window showed when it was last drawn. */
	public final Bitmap frame;

	public Host(int width, int height) {
		this(width, height, 0, 0);
	}

	public Host(int width, int height, int areaX, int areaY) {
		this.width = width;
		this.height = height;
		this.areaX = areaX;
		this.areaY = areaY;
		frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		RuntimeEnvironment.setQualifiers("w" + width + "dp-h" + height + "dp-mdpi");
		// the device plays any sound file the app hands to a MediaPlayer
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60, 0));
	}

	/** Runs the launcher's start as in a new process (guard down) and returns the intent it started (null if none). */
	public Intent launch() {
		FreshStatics.set(GloftMultiple.class, "started", false);
		launcher = Robolectric.buildActivity(GloftMultiple.class).setup().get();
		followed = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		return followed;
	}

	/** Starts the activity the launcher named and runs its lifecycle up to resumed; false if it is not in the build. */
	public boolean follow() {
		Class<? extends Activity> target;
		try {
			target = Class.forName(followed.getComponent().getClassName()).asSubclass(Activity.class);
		} catch (ClassNotFoundException e) {
			return false;
		}
		controller = Robolectric.buildActivity(target, followed).setup();
		activity = controller.get();
		return true;
	}

	/** Lets the main looper and the app's threads run for ms milliseconds, drawing the window when it is dirty. */
	public void run(long ms) {
		for (long t = 0; t < ms; t += STEP_MS) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(STEP_MS));
			try {
				Thread.sleep(STEP_MS);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			draw(false);
		}
	}

	/** Runs the app until the condition holds (checked every step) or ms have passed. */
	public boolean runUntil(java.util.function.BooleanSupplier condition, long ms) {
		for (long t = 0; t < ms; t += STEP_MS) {
			if (condition.getAsBoolean()) {
				return true;
			}
			run(STEP_MS);
		}
		return condition.getAsBoolean();
	}

	/** Draws the window into frame if it is dirty (or always, when forced). */
	public void draw(boolean force) {
		View window = activity.getWindow().getDecorView();
		if (force || window.isDirty()) {
			window.draw(new Canvas(frame));
		}
	}

	public void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
	}

	public void touch(int action, float x, float y) {
		long t = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(t, t, action, x, y, 0);
		activity.getWindow().getDecorView().dispatchTouchEvent(event);
		event.recycle();
	}

	/** A tap at a point of the design area (down and up at once). */
	public void tapAt(int x, int y) {
		tap(x + areaX, y + areaY);
	}

	/** A finger held down for a few frames, then lifted, at a point of the design area. */
	public void press(int x, int y) {
		touch(MotionEvent.ACTION_DOWN, x + areaX, y + areaY);
		run(200);
		touch(MotionEvent.ACTION_UP, x + areaX, y + areaY);
	}

	/** The colour at a point of the design area, the window drawn anew. */
	public int pixel(int x, int y) {
		draw(true);
		return frame.getPixel(x + areaX, y + areaY);
	}

	/** Number of distinct colours in the design area (every 4th pixel), the window drawn anew. */
	public int coloursShown() {
		draw(true);
		java.util.HashSet<Integer> colours = new java.util.HashSet<>();
		for (int y = areaY; y < height - areaY; y += 4) {
			for (int x = areaX; x < width - areaX; x += 4) {
				colours.add(frame.getPixel(x, y));
			}
		}
		return colours.size();
	}

	/** Pixels of this colour in the window drawn anew. */
	public int shown(int rgb) {
		draw(true);
		int n = 0;
		for (int y = 0; y < frame.getHeight(); y++) {
			for (int x = 0; x < frame.getWidth(); x++) {
				if (frame.getPixel(x, y) == (0xFF000000 | rgb)) {
					n++;
				}
			}
		}
		return n;
	}

	/** The button {id, x, y, ...} with this id among the first count, or null. */
	public static int[] button(int[][] buttons, int count, int id) {
		for (int i = 0; i < count; i++) {
			if (buttons[i][0] == id) {
				return buttons[i];
			}
		}
		return null;
	}

	public static void assertBlack(int colour) {
		org.junit.Assert.assertEquals(android.graphics.Color.BLACK, colour);
	}

	public void key(int keyCode) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
	}
}
