/*
 * Plays whole start-up paths through the device d of GameOnDevice, which prints lines such as "job
 * N" and "dialog title | message" into seen, while d.until waits up to a number of frames for one
 * of them. The tests cover a first start to the title, a restart that skips the download, and
 * refetching data saved with an older DataVer. They also cover failures of the download, of file
 * writing and of the server, plus closing with the back key.
 */
package com.d3p.shinnsenn_en;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import java.io.File;
import notify.PushClient;
import org.junit.Before;
import org.junit.Test;

/** The start of the game, through the Activity, its game thread and the server stand-in. */
public class StartTest extends GameOnDevice {

	@Before
	public void up() {
		// topics is static, so clearing it keeps one test's subscriptions out of the next.
		PushClient.topics.clear();
	}

	File datadir() {
		return new File(Environment.getExternalStorageDirectory(), d.act.getPackageName());
	}

	/** From the language screen with 日本語 picked to the title. */
	void toTitle() throws Exception {
		fromLanguage("job 22");
		assertTrue(d.until("job 22", 30));
	}

	@Test
	public void firstStartGoesThroughLanguageDownloadAndSplashToTitle() throws Exception {
		d.start();
		toTitle();
		// seen keeps lines in printed order, so indexOf checks the job sequence and not just that
		// each job appeared.
		assertEquals("job 45", d.seen.get(d.seen.indexOf("job 40") + 1));
		assertTrue(d.seen.indexOf("job 15") < d.seen.indexOf("job 41"));
		agam g = d.act.ca.g;
		assertEquals(0, g.workdata.Lang);
		assertEquals(2, g.workdata.DataVer);
		assertFalse(g.workdata.UserID.isEmpty());
		assertNotNull(g.SecretID);
		assertEquals("[jp]", PushClient.topics.toString());
		assertTrue(new File(datadir(), "titlebg").isDirectory());
	}

	@Test
	public void nextStartKeepsTheUserAndSkipsLanguageAndDownload() throws Exception {
		d.start();
		toTitle();
		String user = d.act.ca.g.workdata.UserID;
		d.seen.clear();
		d.command("restart");
		// A restart reopens the activity without deleting files, so the absence of job 15 and a
		// null task show that the saved data was reused.
		assertTrue(d.until("job 47", 300));
		assertFalse(d.seen.contains("job 15"));
		assertEquals(user, d.act.ca.g.workdata.UserID);
		assertNull(d.act.ca.g.task);
	}

	@Test
	public void dataOfAnOlderVersionIsFetchedAgain() throws Exception {
		d.start();
		toTitle();
		d.act.ca.g.workdata.DataVer = 1;
		d.act.ca.g.SaveWorkData();
		// A leftover file in the data directory must be gone after the restart, which shows that
		// old data is cleared before the fetch.
		File stale = new File(datadir(), "stale.bin");
		assertTrue(stale.createNewFile());
		d.seen.clear();
		d.command("restart");
		assertTrue(d.until("job 47", 300));
		assertNotNull(d.act.ca.g.task);
		assertFalse(stale.exists());
		assertTrue(new File(datadir(), "titlebg").isDirectory());
	}

	@Test
	public void aFailedDownloadAsksToRetryAndNoLeaves() throws Exception {
		d.start();
		assertTrue(d.until("job 15", 300));
		d.command("net off");
		d.command("tap 540 615");
		assertTrue(d.until("dialog st53 | st109", 100));
		// Clearing seen makes the next until wait for a new retry dialog and not the one already
		// printed.
		d.seen.clear();
		d.command("dialog yes");
		assertTrue(d.until("dialog st53 | st109", 100));
		d.command("dialog no");
		assertTrue(d.until("finished", 30));
	}

	@Test
	public void aWriteFailureShowsItsDialogAndLeaves() throws Exception {
		d.start();
		assertTrue(d.until("job 15", 300));
		// A plain file at the data directory's path makes writing the download fail.
		assertTrue(datadir().createNewFile());
		d.command("tap 540 615");
		assertTrue(d.until("dialog Error writing to file | out of storage space", 200));
		d.command("dialog ok");
		assertTrue(d.until("finished", 30));
	}

	@Test
	public void anUnreachableServerEndsOnTheErrorScreen() throws Exception {
		System.setProperty("http.proxyPort", "1");
		d.start();
		assertTrue(d.until("dialog st53 | st109", 100));
		d.command("dialog no");
		assertTrue(d.until("job 43", 30));
		assertTrue(d.until("dialog st53 | st104", 30));
		d.command("dialog ok");
		assertTrue(d.until("finished", 30));
	}

	@Test
	public void theBackKeyOnTheTitleClosesTheGame() throws Exception {
		d.start();
		toTitle();
		d.command("back");
		assertTrue(d.until("finished", 30));
	}
}
