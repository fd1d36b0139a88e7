/*
 * Drives the members of an acan's cm directly, with no game thread: touch areas through press,
 * hold, slide off and release, fade counts and alpha, and showretryhttpdialog. The retry requests
 * leave through the JVM's http.proxyHost and http.proxyPort, so the port set before each answer
 * decides whether a fetch reaches the local server.
 */
package com.d3p.shinnsenn_en;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import server.Server;

/** The engine rules that the screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class EngineTest {

	/**
	 * JUnit builds a new instance for each test, so each test gets its own acan around an amain
	 * that Robolectric creates without running its lifecycle.
	 */
	acmn cm = new acan(Robolectric.buildActivity(amain.class).get()).cm;

	void touch(int down, int x, int y) {
		cm.touchevent(down, x, y);
		cm.touchframe();
	}

	@Test
	public void touchPressSlideOffAndReleaseOnAnArea() {
		cm.touch_list_set(100, 100, 200, 100, 7);
		touch(1, 150, 150);
		assertEquals(1, cm.touch_id_inf);
		assertEquals(7, cm.touch_id_sel);
		assertTrue(cm.touch_area_chk(1, 100, 100, 200, 100) != 0);
		// Held for a second frame, check 1 no longer answers but check 2 does.
		touch(1, 150, 150);
		assertEquals(0, cm.touch_area_chk(1, 100, 100, 200, 100));
		assertTrue(cm.touch_area_chk(2, 100, 100, 200, 100) != 0);
		// Slid outside while held: touch_id_inf stays 2, but the area no longer answers.
		touch(1, 600, 500);
		assertEquals(2, cm.touch_id_inf);
		assertEquals(0, cm.touch_area_chk(2, 100, 100, 200, 100));
		touch(0, 600, 500);
		assertEquals(0, cm.touch_id_inf);
		assertEquals(2, cm.kt & 2);
		touch(1, 120, 180);
		touch(0, 120, 180);
		assertEquals(3, cm.touch_id_inf);
		assertEquals(7, cm.touch_id_sel);
		assertTrue(cm.touch_area_chk(4, 100, 100, 200, 100) != 0);
		// A frame with no event clears state 3 and bit 2 of kt, so both last one frame only.
		cm.touchframe();
		assertEquals(0, cm.touch_id_inf);
		assertEquals(0, cm.kt & 2);
	}

	@Test
	public void aFadeCountsItsFramesDownAndCoversOrUncovers() {
		cm.fadeinit(1, 3, 0xffffffff);
		assertEquals(0, cm.fadealpha());
		// Four loops run on a count of 3: after two loops it is 1, and it stops at 0 rather than
		// going below.
		cm.fadeloop();
		cm.fadeloop();
		assertEquals(2, 3 - cm.fadecnt);
		cm.fadeloop();
		cm.fadeloop();
		assertEquals(0, cm.fadecnt);
		assertEquals(255, cm.fadealpha());
		cm.fadeinit(0, 2, 0);
		assertEquals(255, cm.fadealpha());
		cm.fadeloop();
		cm.fadeloop();
		assertEquals(0, cm.fadealpha());
		assertEquals(0, cm.fadetype);
	}

	/** Runs showretryhttpdialog on its own thread, as the game thread does, answering its dialogs. */
	byte[] retry(HttpServer s, String... answers) throws Exception {
		cm.st[53] = "title";
		cm.st[109] = "retry?";
		final AtomicReference<byte[]> r = new AtomicReference<byte[]>();
		// The call returns only after its dialog is answered, and that dialog is shown through the
		// main looper that this thread idles, so the two must run on different threads.
		Thread t = new Thread(() -> r.set(cm.showretryhttpdialog("http://api.example/bin/actionlog.php")));
		t.start();
		for (String a : answers) {
			AlertDialog d = null;
			for (int i = 0; i < 500 && (d == null || !d.isShowing()); i++) {
				shadowOf(Looper.getMainLooper()).idle();
				d = (AlertDialog) ShadowDialog.getLatestDialog();
				Thread.sleep(10);
			}
			assertEquals("retry?", shadowOf(d).getMessage().toString());
			// Yes points the proxy at the server before the click, so the repeated fetch succeeds
			// where the one through port 1 failed.
			if (a.equals("yes")) System.setProperty("http.proxyPort", "" + s.getAddress().getPort());
			d.getButton(a.equals("yes") ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE).performClick();
			// Cleared so the next answer waits for a new dialog instead of finding the one just
			// closed.
			ShadowDialog.reset();
		}
		while (t.isAlive()) {
			shadowOf(Looper.getMainLooper()).idle();
			t.join(10);
		}
		return r.get();
	}

	@Test
	public void theRetryDialogFetchesAgainOnYesAndGivesUpOnNo() throws Exception {
		HttpServer s = Server.start(0, new File("data"));
		System.setProperty("http.proxyHost", "127.0.0.1");
		try {
			// Port 1 makes the first fetch fail, which raises the dialog.
			System.setProperty("http.proxyPort", "1");
			assertEquals("OK,", new String(retry(s, "yes")));
			System.setProperty("http.proxyPort", "1");
			assertNull(retry(s, "no"));
		} finally {
			s.stop(0);
		}
	}
}
