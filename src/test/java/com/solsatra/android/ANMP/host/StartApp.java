package com.solsatra.android.ANMP.host;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * The program's start in its host, Robolectric, the way a user starts the app (see Host). Run by the README's start
 * command: mvn -q test -Dtest=StartApp -Dapp.width=... Properties: app.width, app.height (pixels, density 1),
 * app.seconds (time to run), app.taps ("x,y@seconds;..."), app.drags ("x1,y1>x2,y2@seconds;..."), app.keys
 * ("keycode@seconds;..."), app.leave ("seconds@seconds;...": leave the app, come back), app.restart
 * ("@seconds;...": quit the app and start it again as a new process), app.shots (folder), app.shotEvery (seconds
 * between screenshots).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	/** One thing the user does at a time of the run. */
	private static final class Action {
		final double at;
		final String kind;
		final double[] values;

		Action(double at, String kind, double[] values) {
			this.at = at;
			this.kind = kind;
			this.values = values;
		}
	}

	private Host host;
	/** The time of the next screenshot (ms of the run) and the number written. */
	private long nextShot;
	private int written;

	@Test
	public void run() throws Exception {
		int width = Integer.getInteger("app.width", 320);
		int height = Integer.getInteger("app.height", 480);
		double seconds = Double.parseDouble(System.getProperty("app.seconds", "10"));
		double shotEvery = Double.parseDouble(System.getProperty("app.shotEvery", "1"));
		File shots = new File(System.getProperty("app.shots", "shots")).getAbsoluteFile();
		List<Action> actions = new ArrayList<>();
		// at one time: a leave or restart first, then a coming back, then the touches and keys
		for (double[] v : parse(System.getProperty("app.restart", ""))) {
			actions.add(new Action(v[v.length - 1], "restart", v));
		}
		for (double[] v : parse(System.getProperty("app.leave", ""))) {
			actions.add(new Action(v[0], "leave", v));
			actions.add(new Action(v[1], "come back", v));
		}
		for (double[] v : parse(System.getProperty("app.taps", ""))) {
			actions.add(new Action(v[2], "tap", v));
		}
		for (double[] v : parse(System.getProperty("app.drags", ""))) {
			actions.add(new Action(v[4], "drag", v));
		}
		for (double[] v : parse(System.getProperty("app.keys", ""))) {
			actions.add(new Action(v[1], "key", v));
		}
		actions.sort(Comparator.comparingDouble(a -> a.at));

		host = new Host(width, height);
		host.freshStatics = true;
		// a user's run plays long sounds: Robolectric's player doubles its pending events on each round of a
		// short looping sound, which floods the main looper in a run of many seconds
		org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(
				source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(60000, 0));
		host.watch(line -> say(line));
		System.out.println("[host] screen " + width + "x" + height + ", launching the launcher");
		if (!start()) {
			return;
		}

		shots.mkdirs();
		long end = Math.round(seconds * 1000);
		long shotMs = Math.max(Host.STEP_MS, Math.round(shotEvery * 1000));
		// each step (also those of a tap or a drag) writes the screenshots that are due
		host.eachStep = () -> {
			for (; nextShot <= host.elapsed && nextShot <= end; nextShot += shotMs) {
				File file = new File(shots, String.format("shot-%05d.png", nextShot));
				try (FileOutputStream out = new FileOutputStream(file)) {
					host.frame.compress(Bitmap.CompressFormat.PNG, 100, out);
				} catch (java.io.IOException e) {
					throw new java.io.UncheckedIOException(e);
				}
				written++;
			}
		};
		nextShot = shotMs;
		int next = 0;
		host.draw(true);
		while (host.elapsed < end) {
			for (; next < actions.size() && actions.get(next).at * 1000 <= host.elapsed + Host.STEP_MS / 2; next++) {
				if (!act(actions.get(next))) {
					return;
				}
			}
			host.run(Host.STEP_MS);
		}
		System.out.println("[host] " + written + " screenshots in " + shots);
	}

	/** Launches the launcher, tells what it did, follows its intent; false where that ends the run. */
	private boolean start() {
		if (host.launch() == null) {
			System.out.println("[host] the launcher started nothing");
			return false;
		}
		System.out.println("[host] toast: " + ShadowToast.getTextOfLatestToast());
		System.out.println("[host] intent followed: " + Host.describe(host.followed));
		if (!host.follow()) {
			System.out.println("[host] " + host.followed.getComponent().getClassName() + " is not in the build");
			return false;
		}
		System.out.println("[host] started " + host.activity.getClass().getName());
		host.draw(true);
		return true;
	}

	/** Does one action of the user; false where that ends the run. */
	private boolean act(Action a) {
		double[] v = a.values;
		switch (a.kind) {
		case "restart":
			String steps = host.quit();
			say("restart: the user quits the app" + (steps.isEmpty() ? " (it had ended)" : ": " + steps));
			for (String name : host.awaitAppThreads()) {
				say("restart: thread " + name + " of the first start still ran after 5 s: ended, as the process's end ends it");
			}
			say("restart: the launcher started again as a new process (its statics fresh, the app's files kept)");
			return start();
		case "leave":
			if (!host.left && !host.ended) {
				say("leave (Home): focus lost, onPause, onStop");
				host.leave();
			}
			return true;
		case "come back":
			if (host.left) {
				say("come back: onRestart, onStart, onResume, focus gained");
				host.comeBack();
			}
			return true;
		default:
			break;
		}
		String what = a.kind + " " + (int) v[0] + "," + (int) v[1]
				+ (a.kind.equals("drag") ? " > " + (int) v[2] + "," + (int) v[3] : "");
		if (a.kind.equals("key")) {
			what = "key " + (int) v[0];
		}
		if (host.left || host.ended) {
			say(what + " not given: the app is not in the foreground");
			return true;
		}
		say(what);
		if (a.kind.equals("tap")) {
			host.tap((float) v[0], (float) v[1]);
		} else if (a.kind.equals("drag")) {
			host.drag((float) v[0], (float) v[1], (float) v[2], (float) v[3]);
		} else {
			host.key((int) v[0]);
		}
		return true;
	}

	/** A [host] line at the run's time. */
	private void say(String line) {
		System.out.println(String.format("[host] %.2f s: %s", host.elapsed / 1000.0, line));
	}

	/** "a,b@t;c>d@t;@t" into {a, b, t}, {c, d, t}, {t}. */
	private static List<double[]> parse(String spec) {
		List<double[]> out = new ArrayList<>();
		for (String item : spec.split(";")) {
			if (item.trim().isEmpty()) {
				continue;
			}
			String[] at = item.trim().split("@");
			String[] parts = at[0].trim().isEmpty() ? new String[0] : at[0].split("[,>]");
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
