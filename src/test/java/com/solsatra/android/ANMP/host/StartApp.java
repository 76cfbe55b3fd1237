package com.solsatra.android.ANMP.host;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * The program's start in its host, Robolectric, the way a user starts the app (see Host). Run by the README's start
 * command: mvn -q test -Dtest=StartApp -Dapp.width=... Properties: app.width, app.height (pixels, density 1),
 * app.seconds (time to run), app.taps ("x,y@seconds;..."), app.keys ("keycode@seconds;..."), app.shots (folder),
 * app.shotEvery (seconds between screenshots).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void run() throws Exception {
		int width = Integer.getInteger("app.width", 320);
		int height = Integer.getInteger("app.height", 480);
		double seconds = Double.parseDouble(System.getProperty("app.seconds", "10"));
		double shotEvery = Double.parseDouble(System.getProperty("app.shotEvery", "1"));
		File shots = new File(System.getProperty("app.shots", "shots")).getAbsoluteFile();
		List<double[]> taps = parse(System.getProperty("app.taps", ""));
		List<double[]> keys = parse(System.getProperty("app.keys", ""));

		Host host = new Host(width, height);
		// a user's run plays long sounds: Robolectric's player doubles its pending events on each round of a
		// short looping sound, which floods the main looper in a run of many seconds
		org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(
				source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(60000, 0));
		System.out.println("[host] screen " + width + "x" + height + ", launching the launcher");
		if (host.launch() == null) {
			System.out.println("[host] the launcher started nothing");
			return;
		}
		System.out.println("[host] toast: " + ShadowToast.getTextOfLatestToast());
		System.out.println("[host] intent followed: " + host.followed.getComponent().flattenToShortString());
		if (!host.follow()) {
			System.out.println("[host] " + host.followed.getComponent().getClassName() + " is not in the build");
			return;
		}
		System.out.println("[host] started " + host.activity.getClass().getName());

		shots.mkdirs();
		long steps = Math.round(seconds * 1000 / Host.STEP_MS);
		long shotSteps = Math.max(1, Math.round(shotEvery * 1000 / Host.STEP_MS));
		double stepSeconds = Host.STEP_MS / 1000.0;
		int written = 0;
		host.draw(true);
		for (long step = 1; step <= steps; step++) {
			double now = step * stepSeconds;
			for (double[] tap : taps) {
				if (tap[2] > now - stepSeconds && tap[2] <= now) {
					host.tap((float) tap[0], (float) tap[1]);
					System.out.println("[host] tap " + (int) tap[0] + "," + (int) tap[1] + " at " + now + " s");
				}
			}
			for (double[] key : keys) {
				if (key[1] > now - stepSeconds && key[1] <= now) {
					host.key((int) key[0]);
					System.out.println("[host] key " + (int) key[0] + " at " + now + " s");
				}
			}
			host.run(Host.STEP_MS);
			if (step % shotSteps == 0 || step == steps) {
				File file = new File(shots, String.format("shot-%05d.png", step * Host.STEP_MS));
				try (FileOutputStream out = new FileOutputStream(file)) {
					host.frame.compress(Bitmap.CompressFormat.PNG, 100, out);
				}
				written++;
			}
		}
		System.out.println("[host] " + written + " screenshots in " + shots);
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
