/*
 * Starts a local HTTP server that records each request path and answers with a fixed status. It
 * points AdTracker's static URL template at that server and launches Game320 with a chosen
 * telephony device id. After each test the server is stopped and the saved template is put back.
 * The tests count recorded requests to see whether a ping was sent for a 200 answer, a 404 answer
 * and a missing device id.
 */
package com.solsatra.android.ANMP.GloftDIT2_scr320;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.telephony.TelephonyManager;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Job 7: at the start the ad tracker pings its server once (the address set through
 * AdTracker.adUrlTemplate, here a server on this machine) and keeps the answer in record store
 * "rmsGLTracking"; a start after a 200 answer does not ping again.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AdTrackerTest {

	private HttpServer server;
	/**
	 * Synchronized because the server's handler thread adds to the list while the test thread
	 * reads it.
	 */
	private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
	/**
	 * Saved when the test object is created, so stop can restore the static template.
	 */
	private final String template = AdTracker.adUrlTemplate;

	private int serve(int status) throws Exception {
		// Port 0 lets the system pick a free port; serve returns it so the URL can be built.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			requests.add(exchange.getRequestURI().toString());
			// A length of -1 sends only the status, with no body.
			exchange.sendResponseHeaders(status, -1);
			exchange.close();
		});
		server.start();
		return server.getAddress().getPort();
	}

	@After
	public void stop() {
		if (server != null) {
			server.stop(0);
		}
		AdTracker.adUrlTemplate = template;
	}

	private Game320 launchWithDeviceId(String id) {
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setDeviceId(id);
		Game320 game = new Game320();
		Game320.reset();
		game.host.launch();
		assertTrue(game.host.follow());
		return game;
	}

	@Test
	public void pingAnswered200IsKeptInTheRecordStore() throws Exception {
		int port = serve(200);
		// The expected path below shows each #...# placeholder filled in: game DIT2, version 107,
		// the device id, line number 00 and carrier ANMP.
		AdTracker.adUrlTemplate = "http://127.0.0.1:" + port + "/track?game=#GAME#&ver=#VERSION#&udid=#ID#&line_number=#LINE_NUMBER#&carrier=#CARRIER#";
		Game320 game = launchWithDeviceId("4711");
		assertTrue(game.runUntil(AdTracker::isTrackingEnabled, 5000));
		assertEquals(1, requests.size());
		assertEquals("/track?game=DIT2&ver=107&udid=4711&line_number=00&carrier=ANMP", requests.get(0));
		// a second start finds the flag and does not ping again
		Game320 again = launchWithDeviceId("4711");
		again.host.run(1000);
		assertEquals(1, requests.size());
	}

	@Test
	public void otherAnswersAreNotKeptAndNoDeviceIdMeansNoPing() throws Exception {
		int port = serve(404);
		AdTracker.adUrlTemplate = "http://127.0.0.1:" + port + "/track?udid=#ID#";
		Game320 game = launchWithDeviceId("4711");
		// With a 404 the request still arrives; the extra run gives the game time to handle the
		// answer before the flag is checked.
		assertTrue(game.runUntil(() -> requests.size() == 1, 5000));
		game.host.run(300);
		assertFalse(AdTracker.isTrackingEnabled());
		// A null device id must send no request, so the count stays at the one from the first
		// launch.
		launchWithDeviceId(null).host.run(1000);
		assertEquals(1, requests.size());
	}
}
