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

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * The program's start in its host, Robolectric: what Android does when a user starts the app, and no more.
 * It launches the launcher on a screen of the given size, runs its start (the toast, the two-second wait,
 * finish()), follows the intent it starts to the activity named there, runs that activity's lifecycle, lets
 * the main looper and the app's own threads run, applies the given taps and key presses, draws the window
 * whenever it is dirty and writes what it shows as PNG files.
 *
 * Run by the README's start command (mvn test -Dtest=StartApp -Dapp.width=... ; see README.md). Properties:
 * app.width, app.height (pixels, density 1), app.seconds (time to run), app.taps ("x,y@seconds;..."),
 * app.keys ("keycode@seconds;..."), app.shots (folder), app.shotEvery (seconds between screenshots).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	private static final long STEP_MS = 20;

	@Test
	public void run() throws Exception {
		int width = Integer.getInteger("app.width", 320);
		int height = Integer.getInteger("app.height", 480);
		double seconds = Double.parseDouble(System.getProperty("app.seconds", "10"));
		double shotEvery = Double.parseDouble(System.getProperty("app.shotEvery", "1"));
		File shots = new File(System.getProperty("app.shots", "shots")).getAbsoluteFile();
		List<double[]> taps = parse(System.getProperty("app.taps", ""));
		List<double[]> keys = parse(System.getProperty("app.keys", ""));

		RuntimeEnvironment.setQualifiers("w" + width + "dp-h" + height + "dp-mdpi");
		System.out.println("[host] screen " + width + "x" + height + ", launching " + GloftMultiple.class.getName());
		Activity launcher = Robolectric.buildActivity(GloftMultiple.class).setup().get();
		System.out.println("[host] toast: " + ShadowToast.getTextOfLatestToast());
		System.out.println("[host] launcher finishing: " + launcher.isFinishing());
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		if (next == null) {
			System.out.println("[host] the launcher started nothing");
			return;
		}
		String name = next.getComponent().getClassName();
		System.out.println("[host] intent followed: " + next.getComponent().flattenToShortString());
		Class<? extends Activity> target;
		try {
			target = Class.forName(name).asSubclass(Activity.class);
		} catch (ClassNotFoundException e) {
			System.out.println("[host] " + name + " is not in the build");
			return;
		}
		Activity activity = Robolectric.buildActivity(target, next).setup().get();
		System.out.println("[host] started " + activity.getClass().getName());

		shots.mkdirs();
		View window = activity.getWindow().getDecorView();
		Bitmap frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		long steps = Math.round(seconds * 1000 / STEP_MS);
		long shotSteps = Math.max(1, Math.round(shotEvery * 1000 / STEP_MS));
		int written = 0;
		for (long step = 1; step <= steps; step++) {
			double now = step * STEP_MS / 1000.0;
			for (double[] tap : taps) {
				if (tap[2] > now - STEP_MS / 1000.0 && tap[2] <= now) {
					touch(window, MotionEvent.ACTION_DOWN, tap[0], tap[1]);
					touch(window, MotionEvent.ACTION_UP, tap[0], tap[1]);
					System.out.println("[host] tap " + (int) tap[0] + "," + (int) tap[1] + " at " + now + " s");
				}
			}
			for (double[] key : keys) {
				if (key[1] > now - STEP_MS / 1000.0 && key[1] <= now) {
					activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, (int) key[0]));
					activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, (int) key[0]));
					System.out.println("[host] key " + (int) key[0] + " at " + now + " s");
				}
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(STEP_MS));
			Thread.sleep(STEP_MS);
			if (window.isDirty() || step == 1) {
				window.draw(new Canvas(frame));
			}
			if (step % shotSteps == 0 || step == steps) {
				File file = new File(shots, String.format("shot-%05d.png", step * STEP_MS));
				try (FileOutputStream out = new FileOutputStream(file)) {
					frame.compress(Bitmap.CompressFormat.PNG, 100, out);
				}
				written++;
			}
		}
		System.out.println("[host] " + written + " screenshots in " + shots);
	}

	private static void touch(View window, int action, double x, double y) {
		long t = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(t, t, action, (float) x, (float) y, 0);
		window.dispatchTouchEvent(event);
		event.recycle();
	}

	/** "a,b@t;c@t" into {a, b, t}, {c, t}. */
	private static List<double[]> parse(String spec) {
		List<double[]> out = new ArrayList<>();
		for (String item : spec.split(";")) {
			if (item.trim().isEmpty()) {
				continue;
			}
			String[] at = item.trim().split("@");
			String[] parts = at[0].split(",");
			double[] values = new double[parts.length + 1];
			for (int i = 0; i < parts.length; i++) {
				values[i] = Double.parseDouble(parts[i].trim());
			}
			values[parts.length] = Double.parseDouble(at[1].trim());
			out.add(values);
		}
		return out;
	}
}
