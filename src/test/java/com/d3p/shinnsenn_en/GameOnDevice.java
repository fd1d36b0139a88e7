package com.d3p.shinnsenn_en;

import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;
import device.Device;
import java.io.File;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import server.Server;

/**
 * What the tests through the Activity share: the server stand-in, reached as the HTTP proxy, the
 * device, and the way from the language screen to the title.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1080dp-h720dp-land-mdpi")
public abstract class GameOnDevice {

	HttpServer server;
	Device d;

	@Before
	public void serve() throws Exception {
		server = Server.start(0, new File("data"));
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + server.getAddress().getPort());
		d = new Device();
	}

	@After
	public void stopServing() {
		server.stop(0);
	}

	/** Waits up to n frames for c. */
	boolean until(BooleanSupplier c, int n) throws Exception {
		for (int i = 0; i < n && !c.getAsBoolean(); i++) d.command("wait 1");
		return c.getAsBoolean();
	}

	/** On a started game: 日本語 on the language screen, the download, then taps until the line job. */
	void fromLanguage(String job) throws Exception {
		assertTrue(until(() -> d.act.ca.g.job == 15 && d.act.ca.g.stp == 1 && d.act.ca.cm.fadecnt == 0, 300));
		d.command("wait 2");	// the screen set up
		d.command("tap 375 210");
		d.command("tap 540 615");
		assertTrue(d.until("job 47", 900));
		for (int i = 0; i < 400 && !d.seen.contains(job); i++) d.command("tap 540 360");
	}
}
