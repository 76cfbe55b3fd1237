package com.solsatra.android.ANMP.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.solsatra.android.ANMP.GloftDIT2.GloftMultiple;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVibrator;

/**
 * The host's part of a run, as Android does it: starts the launcher on a screen of a given size, follows the intent
 * it starts, runs that activity's lifecycle, lets the main looper and the app's threads run, delivers taps and keys,
 * and draws the window whenever it is dirty (Robolectric draws no view by itself). Used by StartApp and the tests.
 * For StartApp it also does what Android does when the user leaves the app and comes back, or quits it and starts it
 * again as a new process, and tells what the app hands to Android (intents, sounds, vibrations, finishing).
 */
public class Host {

	public static final long STEP_MS = 20;
	/** How long a finger's tap holds the screen before it is lifted. */
	public static final long TAP_MS = 100;
	/** The moves of a drag, and the time between them. */
	public static final int DRAG_MOVES = 4;
	public static final long DRAG_MOVE_MS = 40;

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
	/** Milliseconds the main looper and the app's threads have run (run's steps). */
	public long elapsed;
	/**
	 * Whether each launch and follow first puts the statics of the launcher's and the build's packages back as a new
	 * process has them (FreshStatics.resetPackage, taken by the first one): set by StartApp, which starts the app
	 * again in the same JVM. The tests leave it off (their bases reset what they need).
	 */
	public boolean freshStatics;
	/** Whether the user left the app (leave) and has not come back yet. */
	public boolean left;
	/** Whether the activity was destroyed (quit). */
	public boolean ended;

	/** Run after each step of run (StartApp writes its screenshots there); null for none. */
	public Runnable eachStep;
	/** Where watch sends what the app hands to Android; null while not watching. */
	private Consumer<String> watcher;
	/** Each MediaPlayer the app made since watch, with the state it was last seen in. */
	private final Map<MediaPlayer, ShadowMediaPlayer.State> players = new IdentityHashMap<>();
	private boolean vibrating;
	private long vibration;
	/** The activity watched for finishing and moving to the back, and what was told of it. */
	private Activity watched;
	private boolean toldFinishing, toldMovedToBack;
	/** When the finger now on the screen touched it. */
	private long downTime;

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
		if (freshStatics) {
			FreshStatics.resetPackage(GloftMultiple.class, GloftMultiple.class.getPackage().getName());
		}
		FreshStatics.set(GloftMultiple.class, "started", false);
		launcher = Robolectric.buildActivity(GloftMultiple.class).setup().get();
		followed = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		return followed;
	}

	/**
	 * Starts the activity the launcher named and runs its lifecycle up to resumed, its window focused; false if it is
	 * not in the build.
	 */
	public boolean follow() {
		Class<? extends Activity> target;
		String name = followed.getComponent().getClassName();
		if (freshStatics) {
			FreshStatics.resetPackage(GloftMultiple.class, name.substring(0, Math.max(0, name.lastIndexOf('.'))));
		}
		try {
			target = Class.forName(name).asSubclass(Activity.class);
		} catch (ClassNotFoundException e) {
			return false;
		}
		controller = Robolectric.buildActivity(target, followed).setup();
		// the window gains the focus once the activity is resumed
		controller.windowFocusChanged(true);
		activity = controller.get();
		left = false;
		ended = false;
		return true;
	}

	/**
	 * The user leaves the app (Home), as Android does it: the window loses the focus, the activity is paused and
	 * stopped.
	 */
	public void leave() {
		controller.windowFocusChanged(false);
		controller.pause();
		controller.stop();
		left = true;
	}

	/**
	 * The user comes back to the app, as Android does it: the activity is restarted, started and resumed, the window
	 * gains the focus.
	 */
	public void comeBack() {
		controller.restart();
		controller.resume();
		controller.windowFocusChanged(true);
		left = false;
	}

	/**
	 * The user quits the app, as Android ends an activity that finishes: the window loses the focus, the activity
	 * finishes and is paused, stopped and destroyed (the steps it has gone through already left out). Returns the
	 * steps taken ("" if it had ended already).
	 */
	public String quit() {
		if (ended) {
			return "";
		}
		String steps = "onDestroy";
		if (!left) {
			controller.windowFocusChanged(false);
			steps = "focus lost, onPause, onStop, " + steps;
		}
		activity.finish();
		if (!left) {
			controller.pause();
			controller.stop();
		}
		controller.destroy();
		left = false;
		ended = true;
		return steps;
	}

	/**
	 * Lets the main looper run until no other thread runs the app's code (at most 5 s, the clock of the run left
	 * still), then ends the ones still running: a process that ends takes its threads with it, so a game loop that
	 * ends after its activity must not reach into the next process's statics. Returns the names of the threads ended.
	 */
	@SuppressWarnings("removal")
	public List<String> awaitAppThreads() {
		for (int t = 0; t < 5000 && !appThreads().isEmpty(); t += STEP_MS) {
			step();
		}
		List<String> ended = new ArrayList<>();
		for (Thread t : appThreads()) {
			ended.add(t.getName());
			t.stop();
			try {
				t.join(1000);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		return ended;
	}

	/** One step of STEP_MS: the main looper's tasks due in it run, and the app's threads run as long. */
	private static void step() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(STEP_MS));
		try {
			Thread.sleep(STEP_MS);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/** The other live threads that run the app's code. */
	private static List<Thread> appThreads() {
		List<Thread> found = new ArrayList<>();
		for (Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
			if (e.getKey() != Thread.currentThread() && e.getKey().isAlive()) {
				for (StackTraceElement f : e.getValue()) {
					if (f.getClassName().startsWith("com.solsatra.android.ANMP.GloftDIT2")) {
						found.add(e.getKey());
						break;
					}
				}
			}
		}
		return found;
	}

	/** Lets the main looper and the app's threads run for ms milliseconds, drawing the window when it is dirty. */
	public void run(long ms) {
		for (long t = 0; t < ms; t += STEP_MS) {
			step();
			elapsed += STEP_MS;
			draw(false);
			if (watcher != null) {
				report();
			}
			if (eachStep != null) {
				eachStep.run();
			}
		}
	}

	/**
	 * From now on, tells out what the app hands to Android, each step as it happens: each intent it starts (action,
	 * data, component), each sound it starts through a MediaPlayer (its data source), each vibration (its length),
	 * and the activity finishing or moving its task to the back; then does Android's part for these two: a
	 * finishing activity is ended (quit), one moved to the back is stopped as for Home (leave; comeBack brings it
	 * back). The intents are taken from the application's queue of started activities.
	 */
	public void watch(Consumer<String> out) {
		watcher = out;
		ShadowMediaPlayer.setCreateListener((player, shadow) -> {
			synchronized (players) {
				players.put(player, shadow.getState());
			}
		});
	}

	/** Tells the watcher what the app handed to Android since the last step. */
	private void report() {
		Intent intent;
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
			watcher.accept("intent started: " + describe(intent));
		}
		List<MediaPlayer> started = new ArrayList<>();
		synchronized (players) {
			for (Map.Entry<MediaPlayer, ShadowMediaPlayer.State> e : players.entrySet()) {
				ShadowMediaPlayer.State state = shadowOf(e.getKey()).getState();
				if (state == ShadowMediaPlayer.State.STARTED && e.getValue() != ShadowMediaPlayer.State.STARTED) {
					started.add(e.getKey());
				}
				e.setValue(state);
			}
		}
		for (MediaPlayer player : started) {
			watcher.accept("sound started: " + source(player));
		}
		ShadowVibrator vibrator = shadowOf((Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE));
		if (vibrator.isVibrating() && (!vibrating || vibrator.getMilliseconds() != vibration)) {
			watcher.accept("vibration: " + vibrator.getMilliseconds() + " ms");
		}
		vibrating = vibrator.isVibrating();
		vibration = vibrator.getMilliseconds();
		if (activity == null) {
			return;
		}
		if (activity != watched) {
			watched = activity;
			toldFinishing = false;
			toldMovedToBack = false;
		}
		// Android then ends a finishing activity, and stops one whose task went to the back
		if (activity.isFinishing() && !toldFinishing) {
			toldFinishing = true;
			watcher.accept("activity finishing: " + activity.getClass().getName());
			if (!ended) {
				watcher.accept("Android ends it: " + quit());
			}
		}
		if (shadowOf(activity).isTaskMovedToBack() && !toldMovedToBack) {
			toldMovedToBack = true;
			watcher.accept("activity moved its task to the back: " + activity.getClass().getName());
			if (!left && !ended) {
				leave();
				watcher.accept("Android stops it as for Home: focus lost, onPause, onStop");
			}
		}
	}

	/** An intent's action, data and component, "none" where it has none. */
	public static String describe(Intent intent) {
		return "action " + (intent.getAction() == null ? "none" : intent.getAction())
				+ ", data " + (intent.getDataString() == null ? "none" : intent.getDataString())
				+ ", component " + (intent.getComponent() == null ? "none" : intent.getComponent().flattenToShortString());
	}

	/** The data source a MediaPlayer was given (Robolectric's DataSource keeps it in a private field). */
	private static String source(MediaPlayer player) {
		Object source = shadowOf(player).getDataSource();
		if (source == null) {
			return "none";
		}
		try {
			java.lang.reflect.Field f = source.getClass().getDeclaredField("dataSource");
			f.setAccessible(true);
			return String.valueOf(f.get(source));
		} catch (ReflectiveOperationException e) {
			return source.toString();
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

	/**
	 * A finger's tap at a point of the window: pressed, held about a tenth of a second (the looper and the app's
	 * threads running), lifted at the same point.
	 */
	public void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		run(TAP_MS);
		touch(MotionEvent.ACTION_UP, x, y);
	}

	/**
	 * A finger's drag in the window: pressed at x1, y1 and held a moment, moved in a few steps to x2, y2 (the looper
	 * and the app's threads running between them), held a moment and lifted there.
	 */
	public void drag(float x1, float y1, float x2, float y2) {
		touch(MotionEvent.ACTION_DOWN, x1, y1);
		run(TAP_MS);
		for (int i = 1; i <= DRAG_MOVES; i++) {
			touch(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / DRAG_MOVES, y1 + (y2 - y1) * i / DRAG_MOVES);
			run(DRAG_MOVE_MS);
		}
		run(TAP_MS - DRAG_MOVE_MS);
		touch(MotionEvent.ACTION_UP, x2, y2);
	}

	/** One touch event at a point of the window (its gesture began at the last ACTION_DOWN). */
	public void touch(int action, float x, float y) {
		long t = SystemClock.uptimeMillis();
		if (action == MotionEvent.ACTION_DOWN) {
			downTime = t;
		}
		MotionEvent event = MotionEvent.obtain(downTime, t, action, x, y, 0);
		activity.getWindow().getDecorView().dispatchTouchEvent(event);
		event.recycle();
	}

	/** A tap at a point of the design area (down and up at once). */
	public void tapAt(int x, int y) {
		touch(MotionEvent.ACTION_DOWN, x + areaX, y + areaY);
		touch(MotionEvent.ACTION_UP, x + areaX, y + areaY);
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

	/** Pixels of this colour in a box of the design area, the window drawn anew. */
	public int shownIn(int rgb, int x, int y, int w, int h) {
		draw(true);
		int n = 0;
		for (int j = y; j < y + h; j++) {
			for (int i = x; i < x + w; i++) {
				if (frame.getPixel(i + areaX, j + areaY) == (0xFF000000 | rgb)) {
					n++;
				}
			}
		}
		return n;
	}

	/** The colour most of the design area shows (the screen's backdrop), the window drawn anew. */
	public int backdrop() {
		draw(true);
		Map<Integer, Integer> counts = new HashMap<>();
		for (int y = areaY; y < height - areaY; y++) {
			for (int x = areaX; x < width - areaX; x++) {
				counts.merge(frame.getPixel(x, y), 1, Integer::sum);
			}
		}
		return Collections.max(counts.entrySet(), Map.Entry.comparingByValue()).getKey();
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
