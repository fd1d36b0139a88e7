package com.d3p.shinnsenn_en;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import billing.Store;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.concurrent.CopyOnWriteArrayList;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Purchases in the character menu and their restore in the settings, through the Activity, the
 * server stand-in and the billing stand-in (made to take payment or own items from here only).
 */
public class PurchaseTest extends GameOnDevice {
	agam g;
	final List<String> logged = new CopyOnWriteArrayList<String>();

	@Before
	public void up() {
		server.createContext("/bin/actionlog.php", ex -> {
			logged.add(ex.getRequestURI().getQuery());
			ex.sendResponseHeaders(200, 3);
			ex.getResponseBody().write("OK,".getBytes());
			ex.close();
		});
		Store.reset();
	}

	@After
	public void down() {
		Store.reset();
	}

	/** Waits until the screen job is up and has taken input for a frame (a held button's tint gone). */
	void at(int job) throws Exception {
		until(() -> g.job == job && g.stp == 1 && g.cm.fadecnt == 0, 600);
		assertEquals(job, g.job);
		assertEquals(1, g.stp);
		d.command("wait 2");
	}

	void tap(String xy) throws Exception {
		d.seen.clear();
		d.command("tap " + xy);
	}

	void answer(String dialog, String button) throws Exception {
		assertTrue(dialog, d.until("dialog " + dialog, 100));
		d.command("dialog " + button);
	}

	/**
	 * A first start up to the main menu. The prologue is taken as played (ProFlg, saved) and its
	 * news as seen, so that the purchases are reached directly.
	 */
	void toMainMenu() throws Exception {
		d.start();
		g = d.act.ca.g;
		fromLanguage("job 25");
		g.workdata.ProFlg = 1;
		g.SaveWorkData();
		g.NewsViewFlg = 1;
		at(25);
		d.command("tap 540 616");
		at(29);
	}

	/** Character 0's menu. */
	void toCharacterMenu() throws Exception {
		toMainMenu();
		d.command("tap 840 260");
		at(30);
		d.command("tap 270 157");
		at(27);
	}

	/** The colour shown at x, y: the first buy button is one colour unbought, another bought. */
	int colour(int x, int y) {
		View v = d.act.getWindow().getDecorView();
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		return b.getPixel((int) (g.cm.dx + x * g.cm.smod), (int) (g.cm.dy + y * g.cm.smod));
	}

	@Test
	public void unpaidTheBuyButtonEndsCancelledWithNothingUnlocked() throws Exception {
		toCharacterMenu();
		int unbought = colour(700, 230);
		tap("870 265");
		answer("st59 | st98", "ok");
		at(27);
		assertEquals(0, g.workdata.ChkBuyFlg(0, 0));
		assertEquals(unbought, colour(700, 230));
		assertTrue(logged.isEmpty());
	}

	@Test
	public void paidAPurchaseIsRecordedSavedLoggedAndChangesTheButton() throws Exception {
		Store.purchase(0);
		toCharacterMenu();
		int unbought = colour(700, 230);
		tap("870 265");
		until(() -> !logged.isEmpty(), 100);
		at(27);
		assertEquals(1, g.workdata.ChkBuyFlg(0, 0));
		assertTrue(logged.get(0), logged.get(0).contains("&param0=1&param1=0&"));
		assertNotEquals(unbought, colour(700, 230));
		assertTrue(d.seen.toString(), !d.seen.toString().contains("dialog"));
		d.command("restart");
		assertTrue(d.until("job 47", 300));
		assertEquals(1, d.act.ca.g.workdata.ChkBuyFlg(0, 0));
	}

	@Test
	public void theCharacterMenuAnswersEachBillingResult() throws Exception {
		toCharacterMenu();
		int unbought = colour(700, 230);
		Store.fail(true, false);
		tap("870 265");
		answer("st94 | st95", "ok");
		at(27);
		Store.fail(false, false);
		Store.purchase(6);
		tap("870 265");
		answer("st59 | st97", "ok");
		at(27);
		assertEquals(0, g.workdata.ChkBuyFlg(0, 0));
		assertEquals(unbought, colour(700, 230));
		Store.own("okt_01");
		tap("870 265");
		answer("st59 | st96", "ok");
		at(27);
		assertEquals(1, g.workdata.ChkBuyFlg(0, 0));
		assertNotEquals(unbought, colour(700, 230));
		assertTrue(logged.isEmpty());
	}

	@Test
	public void restoreRecordsAndSavesWhatTheStoreSaysIsOwned() throws Exception {
		Store.own("okt_01");
		Store.own("tod_03");
		toMainMenu();
		d.command("tap 690 594");
		at(32);
		Store.fail(true, false);
		tap("220 360");
		answer("st59 | st99", "yes");
		answer("st94 | st95", "ok");
		at(32);
		Store.fail(false, true);
		tap("220 360");
		answer("st59 | st99", "yes");
		answer("st59 | st101", "ok");
		at(32);
		assertEquals(0, g.workdata.ChkBuyFlg(0, 0));
		Store.fail(false, false);
		tap("220 360");
		answer("st59 | st99", "yes");
		answer("st59 | st100", "ok");
		at(32);
		cworkdata saved = new cworkdata();
		saved.load(g);
		for (cworkdata w : new cworkdata[] {g.workdata, saved}) {
			assertEquals(1, w.ChkBuyFlg(0, 0));
			assertEquals(1, w.ChkBuyFlg(4, 2));
			assertEquals(0, w.ChkBuyFlg(0, 1) + w.ChkBuyFlg(4, 0));
		}
	}

	/** Plays the scene up to c: taps its title card and waiting messages, skip on (its button) if asked. */
	void play(BooleanSupplier c, boolean skip) throws Exception {
		for (int i = 0; i < 3000 && !c.getAsBoolean(); i++) {
			boolean waits = g.gm_stp == 1 && g.GameWork[13] == 0 && ((g.cm.msg_flg & 12) != 0 && g.GameWork[21] == 0 || g.GameWork[22] == 1);
			if (g.job == 20 && g.cm.fadecnt == 0 && (g.gm_stp == 8 || waits)) {
				d.command(skip && g.gm_stp == 1 && g.GameWork[4] == 0 ? "tap 136 40" : "tap 540 400");
				d.command("wait 5");
			} else d.command("wait 1");
		}
		assertTrue(c.getAsBoolean());
	}

	@Test
	public void ownedChapterSelectContinuesIntoChapter2AndOpensReadChapters() throws Exception {
		Store.purchase(0);
		toCharacterMenu();
		tap("870 265");
		until(() -> g.workdata.ChkBuyFlg(0, 0) != 0, 100);
		at(27);
		// chapter 1 with its first choice (Okita +2, to 5), on to its last choice: 1SYO
		tap("870 145");
		play(() -> g.GameWork[13] == 2, false);
		d.command("tap 540 146");
		play(() -> g.GameWork[13] == 2 && "EWBS_01_01_07_01".equals(g.SceFileName), true);
		assertEquals(5, g.GameWork[55]);
		tap("540 146");
		answer("st59 | st86", "no");
		assertEquals("EWBS_01_02_01_01", g.SceFileName);
		assertEquals(1, g.workdata.ChkReadFlg(0, 1));
		assertEquals(5, g.workdata.ChrABL_1Syo[0]);
		play(() -> g.job == 27, true);
		at(27);
		tap("870 265");
		at(33);
		// the unread chapter 3 stays shut, the played chapter 1 opens; back by the in-game menu
		tap("540 270");
		d.command("wait 30");
		assertEquals(33, g.job);
		tap("150 270");
		play(() -> g.gm_stp == 1 && g.GameWork[21] == 0 && (g.cm.msg_flg & 4) != 0, false);
		assertEquals("EWBS_01_01_01_01", g.SceFileName);
		tap("1040 40");
		until(() -> g.gm_stp == 3 && g.stp == 1 && g.cm.fadecnt == 0, 100);
		tap("826 194");
		answer("st59 | st83", "yes");
		at(29);
		d.command("tap 840 260");
		at(30);
		d.command("tap 270 157");
		at(27);
		tap("870 265");
		at(33);
		// the read chapter 2 starts with the kept ability
		tap("345 270");
		play(() -> g.job == 20 && g.GameWork[3] != 0, false);
		assertEquals("EWBS_01_02_01_01", g.SceFileName);
		assertEquals(5, g.GameWork[55]);
		play(() -> "msg 2".equals(g.cm.msgfn[0].s), false);
	}

	@Test
	public void theGAndDButtonsOpenAfterAnEndingAndStartTheirScenarios() throws Exception {
		Store.purchase(0);
		toCharacterMenu();
		int shut = colour(700, 350);
		tap("870 385");
		tap("870 505");
		d.command("wait 30");
		assertEquals(27, g.job);
		assertEquals(0, g.workdata.ChkBuyFlg(0, 1) + g.workdata.ChkBuyFlg(0, 2));
		g.workdata.OnEndFlg(0, 0);
		d.command("back");
		at(30);
		d.command("tap 270 157");
		at(27);
		assertNotEquals(shut, colour(700, 350));
		String[] scenes = {"EWBS_01_G_01_01", "EWBS_01_D_01_01"};
		for (int k = 1; k <= 2; k++) {
			String button = "870 " + (265 + 120 * k);
			tap(button);
			for (int i = 0; i < 100 && g.workdata.ChkBuyFlg(0, k) == 0; i++) d.command("wait 1");
			at(27);
			tap(button);
			play(() -> g.job == 20 && g.GameWork[3] != 0, false);
			assertEquals(scenes[k - 1], g.SceFileName);
			play(() -> g.job == 27, false);
			at(27);
		}
	}
}
