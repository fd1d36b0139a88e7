package com.d3p.shinnsenn_en;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.d3p.shinnsenn.NDKLib;
import notify.PushClient;
import org.junit.Before;
import org.junit.Test;
import server.Server;

/** The menus, from the title through the Activity, its game thread and the server stand-in. */
public class MenusTest extends GameOnDevice {

	@Before
	public void up() throws Exception {
		PushClient.topics.clear();
		NDKLib.ReleaseEmotePlayer(0);
		d.start();
		fromLanguage("job 22");
		ready(22);
	}

	agam g() {
		return d.act.ca.g;
	}

	/** Waits until screen job has faded in and waits for input. */
	void ready(int job) throws Exception {
		// The result of the wait is not asserted; the two checks after it fail showing the job and
		// stp actually reached.
		until(() -> g().job == job && g().stp == 1 && d.act.ca.cm.fadecnt == 0, 300);
		assertEquals(job, g().job);
		assertEquals(1, g().stp);
	}

	/** Waits for a line that starts with s. */
	boolean saw(String s) throws Exception {
		for (int i = 0; i < 100; i++) {
			for (String l : d.seen) if (l.startsWith(s)) return true;
			d.command("wait 1");
		}
		return false;
	}

	/** From the title to the main menu, named, with the prologue seen or not. */
	void toMain(int pro) throws Exception {
		// With both names set, the title tap skips name entry (job 25); with ProFlg 1 a dialog
		// comes first, which callers answer with ok.
		g().workdata.PcFName = "Taro";
		g().workdata.PcLName = "Yamada";
		g().workdata.ProFlg = pro;
		d.command("tap 540 360");
		if (pro == 0) ready(29);
		else assertTrue(saw("dialog st81 | http://apphost.example/bin/information_ex.php?"));
	}

	/** The part drawn last at (x, y) in the last frame, or null. */
	adrw at(int x, int y) {
		// Later parts overwrite r, so the one drawn last at that exact point wins.
		adrw r = null;
		for (adrw p : d.act.ca.cm.drawlist) if (p != null && p.x == x && p.y == y) r = p;
		return r;
	}

	/** Whether the bouncing arrow to the next (or previous) page shows. */
	boolean arrow(boolean next) {
		for (adrw p : d.act.ca.cm.drawlist) if (p != null && p.y == 310 && (next ? p.x > 900 : p.x < 100)) return true;
		return false;
	}

	String texts() {
		StringBuilder b = new StringBuilder();
		// Each text is followed by '|', so contains can pin where a text ends, as in "1/2|".
		for (adrw p : d.act.ca.cm.drawlist) if (p != null && p.s != null) b.append(p.s).append('|');
		return b.toString();
	}

	@Test
	public void nameEntryCutsTheNamesToTenBytesAndWantsBoth() throws Exception {
		d.command("tap 540 360");
		ready(25);
		assertEquals("st60", g().FirstEditText.getText().toString());
		assertEquals("st61", g().LastEditText.getText().toString());
		// Twelve letters keep their first ten, and six kana keep their first five.
		d.command("type 1 abcdefghijkl");
		d.command("type 2 あいうえおか");
		assertEquals("abcdefghij", g().FirstEditText.getText().toString());
		assertEquals("あいうえお", g().LastEditText.getText().toString());
		// Type 2 with no text empties the last name, so the next tap gets the st56 dialog and
		// stays on job 25.
		d.command("type 2");
		d.command("tap 540 600");
		assertTrue(d.until("dialog st56 | st58", 30));
		d.command("dialog ok");
		ready(25);
		d.command("type 2 Yamada");
		d.command("tap 540 600");
		ready(29);
		// A second acan loads the save, showing that the names were written and not only held.
		agam n = new acan(d.act).g;
		n.LoadSaveData();
		assertEquals("abcdefghij", n.workdata.PcFName);
		assertEquals("Yamada", n.workdata.PcLName);
	}

	@Test
	public void beforeThePrologueOnlyItAnswersAndBackCloses() throws Exception {
		toMain(0);
		assertNotNull(at(0, 0).m);
		int full = 0;
		for (adrw p : d.act.ca.cm.drawlist) if (p.m != null && p.x == 0 && p.y == 0 && p.w == 1080) full++;
		assertEquals(2, full);
		// Before the prologue, these two buttons leave the game on job 29 and raise no dialog.
		d.command("tap 840 260");
		d.command("tap 990 590");
		d.command("wait 20");
		assertEquals(29, g().job);
		assertFalse(saw("dialog"));
		d.command("back");
		assertTrue(d.until("finished", 30));
	}

	@Test
	public void newsLinksAndBannersOpenTheBrowser() throws Exception {
		toMain(1);
		assertEquals(3, g().banner_max);
		assertEquals("http://apphost.example/info/2.html", g().banner_link_url[1]);
		// The link command needs yes on the st102 question before the browser line is recorded.
		d.command("link");
		assertTrue(d.until("dialog st59 | st102", 30));
		d.command("dialog yes");
		assertTrue(d.until("browser http://apphost.example/info/1.html", 30));
		d.command("dialog ok");
		ready(29);
		d.seen.clear();
		d.command("tap 300 100");
		assertTrue(d.until("dialog st59 | st102", 30));
		d.command("dialog yes");
		assertTrue(saw("browser http://apphost.example/info/"));
		// With the net off, the button raises the st53 error dialog and the menu stays; once the
		// net is back on, 840 400 reaches job 28.
		d.command("net off");
		d.command("tap 990 590");
		assertTrue(d.until("dialog st53 | st105", 30));
		d.command("dialog ok");
		ready(29);
		d.command("net on");
		d.command("tap 840 400");
		assertTrue(d.until("job 28", 60));
	}

	@Test
	public void oneBannerFillsEachPlace() throws Exception {
		// banners is static, so it is put back in finally for the other tests.
		Server.banners = 1;
		try {
			toMain(1);
			d.command("dialog ok");
			ready(29);
			d.command("tap 300 350");
			assertTrue(d.until("dialog st59 | st102", 30));
			d.command("dialog yes");
			assertTrue(saw("browser http://apphost.example/info/1.html"));
		} finally {
			Server.banners = 3;
		}
	}

	@Test
	public void bannersThatCannotBeHadEndOnTheErrorScreen() throws Exception {
		// The net is off before the title tap, so the banners cannot be fetched, and no on the
		// st109 dialog ends on job 43.
		d.command("net off");
		g().workdata.PcFName = "Taro";
		d.command("tap 540 360");
		assertTrue(d.until("dialog st53 | st109", 100));
		d.command("dialog no");
		assertTrue(d.until("job 43", 30));
	}

	@Test
	public void characterSelectIntroPagesAndCharacterMenu() throws Exception {
		toMain(1);
		d.command("dialog ok");
		g().workdata.ChrABL[3] = 15;
		g().workdata.OnEndFlg(3, 1);
		d.command("tap 840 260");
		ready(30);
		assertTrue(texts().contains("\u539f\u7530 \u5de6\u4e4b\u52a9(Sanosuke Harada)|st71|st72|st73|"));
		d.command("tap 200 640");
		ready(31);
		assertTrue(arrow(true) && !arrow(false));
		// Six taps on the right reach the last page, where only the previous arrow shows.
		for (int i = 0; i < 6; i++) d.command("tap 1010 360");
		assertTrue(!arrow(true) && arrow(false));
		d.command("back");
		ready(30);
		d.command("tap 800 320");
		ready(27);
		assertEquals(1, d.act.ca.cm.layflg);
		NDKLib.Player p = NDKLib.players[0];
		assertNotNull(p);
		assertTrue(p.show);
		// Entering the character menu shows player 0 in pose 401; leaving for the gallery releases
		// it.
		assertEquals(401, p.pose);
		assertTrue(texts().contains("st8050%"));
		// The parts at x 394 and 514 share one bitmap object, and the one at 454 has another.
		assertSame(at(394, 498).m, at(514, 498).m);
		assertNotSame(at(394, 498).m, at(454, 498).m);
		d.command("tap 300 640");
		ready(26);
		assertNull(NDKLib.players[0]);
		d.command("back");
		ready(27);
		d.command("back");
		ready(30);
	}

	@Test
	public void galleryPagesShowsSeenPicturesAndEnlargesThem() throws Exception {
		// Gall_SetGallFlg answers 1 for character 0's EG_001_000, and 0 for EG_024_000 or for
		// character 5.
		assertEquals(1, g().Gall_SetGallFlg(0, "EG_001_000"));
		assertEquals(0, g().Gall_SetGallFlg(0, "EG_024_000"));
		assertEquals(0, g().Gall_SetGallFlg(5, "EG_001_000"));
		toMain(1);
		d.command("dialog ok");
		d.command("tap 840 260");
		ready(30);
		d.command("tap 200 150");
		ready(27);
		d.command("tap 300 640");
		ready(26);
		assertTrue(texts().contains("1/2|"));
		// The slot at 160, 100 has t 0, and the one at 620, 100 has t 4 with a 1080-wide bitmap;
		// tapping the first keeps stp 1, while tapping the second leaves just two parts, a
		// full-width one at the origin.
		assertEquals(0, at(160, 100).t);
		assertEquals(4, at(620, 100).t);
		assertEquals(1080, at(620, 100).m.getWidth());
		d.command("tap 300 200");
		assertEquals(1, g().stp);
		d.command("tap 770 200");
		assertEquals(2, d.act.ca.cm.drawlist.length);
		assertEquals(1080, at(0, 0).m.getWidth());
		d.command("tap 100 100");
		assertNotNull(at(620, 100));
		assertFalse(arrow(false));
		d.command("tap 1010 360");
		assertTrue(texts().contains("2/2|"));
		assertNotNull(at(160, 100));
		assertNull(at(160, 330));
		d.command("tap 940 640");
		ready(27);
	}

	@Test
	public void howToPlayPagesAndSupportLinks() throws Exception {
		toMain(1);
		d.command("dialog ok");
		d.command("tap 840 590");
		ready(36);
		d.command("tap 157 612");
		ready(39);
		assertTrue(arrow(true) && !arrow(false));
		for (int i = 0; i < 8; i++) d.command("tap 1010 360");
		assertTrue(!arrow(true) && arrow(false));
		d.command("tap 940 640");
		ready(36);
		d.command("tap 414 612");
		ready(37);
		d.command("tap 540 640");
		assertTrue(d.until("dialog st59 | st102", 30));
		d.command("dialog yes");
		assertTrue(d.until("browser http://www.maker.example/support/qa/", 30));
		d.command("back");
		ready(36);
		d.command("tap 671 612");
		ready(38);
		d.seen.clear();
		d.command("tap 540 666");
		assertTrue(d.until("dialog st59 | st102", 30));
		d.command("dialog yes");
		assertTrue(d.until("browser http://www.maker.example/s/support/", 30));
		d.command("tap 940 640");
		ready(36);
		d.command("back");
		ready(29);
	}

	@Test
	public void settingsSwitchTheLanguageAndChangeTheName() throws Exception {
		toMain(1);
		d.command("dialog ok");
		d.command("tap 690 590");
		ready(32);
		d.command("tap 575 160");
		assertEquals(1, g().workdata.Lang);
		assertEquals("res_en", d.act.ca.cm.filebuf[0].pack);
		d.command("tap 860 360");
		ready(25);
		// PushClient.topics holds just en by the time the name screen opens, and confirming the
		// name returns to job 32.
		assertEquals("[en]", PushClient.topics.toString());
		assertEquals("Yamada", g().LastEditText.getText().toString());
		d.command("type 1 Jiro");
		d.command("tap 540 600");
		ready(32);
		assertEquals("Jiro", g().workdata.PcFName);
		d.command("tap 220 360");
		assertTrue(d.until("dialog st59 | st99", 30));
		d.command("dialog no");
		d.command("tap 540 360");
		assertTrue(d.until("job 34", 60));
	}
}
