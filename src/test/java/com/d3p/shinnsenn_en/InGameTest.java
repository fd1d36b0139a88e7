/*
 * Plays scenes through the device from GameOnDevice: it reaches the main menu (job 29), opens a
 * scene (job 20) and steps through its gm_stp screens by tapping fixed points, then checks fields,
 * the parts in drawlist and the lines in seen. Waits are counted in frames: press taps only once a
 * screen matches and its fade is over, and tapUntil taps only while msg_flg shows a message
 * waiting. The config-reset and language-fallback tests skip the device, build an acan, call its
 * frame themselves and click its AlertDialog through Robolectric shadows.
 */
package com.d3p.shinnsenn_en;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Color;
import android.os.Looper;
import com.d3p.shinnsenn.NDKLib;
import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/** In a scene: the in-game menu, config, save and load. */
public class InGameTest extends GameOnDevice {
	/**
	 * Set by mainMenu, or by the tests that build their own acan; after a restart they must be
	 * taken again from the new activity.
	 */
	agam g;
	acmn cm;

	/** Taps the message on until c (at most n taps). */
	void tapUntil(BooleanSupplier c, int n) throws Exception {
		// The bound n * 30 is read on each pass with the current n, so each tap cuts 30 frames
		// from the budget and the loop ends as soon as the nth tap is made: with n = 2 the bound
		// falls from 60 to 0 after the second tap.
		for (int i = 0; i < n * 30 && !c.getAsBoolean(); i++) {
			// Taps only while bit 4 or 8 of msg_flg is set; otherwise it waits a frame.
			if ((cm.msg_flg & 12) != 0 && n-- > 0) d.command("tap 540 400");
			else d.command("wait 1");
		}
		assertTrue(c.getAsBoolean());
	}

	boolean shown(String s) {
		// String.matches needs the whole text to match, so "13%" fails on a longer string.
		for (adrw a : cm.drawlist) if (a != null && a.s != null && a.s.matches(s)) return true;
		return false;
	}

	/** Up to the main menu (after the prologue's button was pressed once), as StoryTest does. */
	void toMain() throws Exception {
		d.start();
		fromLanguage("job 25");
		d.act.ca.g.NewsViewFlg = 1;
		d.act.ca.g.workdata.ProFlg = 1;
		d.command("tap 540 615");
		mainMenu();
	}

	void mainMenu() throws Exception {
		assertTrue(until(() -> d.act.ca.g.job == 29 && d.act.ca.g.stp == 1 && d.act.ca.cm.fadecnt == 0, 300));
		g = d.act.ca.g;
		cm = d.act.ca.cm;
	}

	/** Okita's chapter 1 (ch true) or the prologue, to its first message. */
	void scene(boolean ch) throws Exception {
		toMain();
		if (ch) {
			d.command("tap 840 260");
			assertTrue(until(() -> g.job == 30 && g.stp == 1, 100));
			d.command("tap 270 160");
			assertTrue(until(() -> g.job == 27 && g.stp == 1, 100));
			d.command("tap 870 145");
		} else {
			d.command("tap 840 120");
		}
		assertTrue(until(() -> g.job == 20 && g.gm_stp == 8 && cm.fadecnt == 0, 200));
		d.command("tap 540 400");
		assertTrue(until(() -> g.gm_stp == 1 && (cm.msg_flg & 4) != 0, 100));
	}

	/** Taps a button of the screen open in the scene (gm_stp s) once it waits. */
	void press(int s, String tap) throws Exception {
		// Screen 1 counts as waiting when GameWork[21] is 0, and every other screen when stp is 1;
		// in both cases the fade must be over before the tap goes out.
		assertTrue(until(() -> g.gm_stp == s && (s == 1 ? g.GameWork[21] == 0 : g.stp == 1) && cm.fadecnt == 0, 100));
		d.command(tap);
	}

	@Test
	public void theMenuShowsTheLogGoesBackToTheGameAndToTheMainMenuAfterItsQuestion() throws Exception {
		scene(false);
		press(1, "tap 1040 40");
		press(3, "tap 540 194");
		assertTrue(d.until("dialog st55 | msg 0\n\n\n\n\n", 30));
		d.command("dialog ok");
		press(3, "tap 944 640");
		assertTrue(until(() -> g.gm_stp == 1, 60));
		press(1, "tap 1040 40");
		press(3, "tap 826 194");
		assertTrue(d.until("dialog st59 | st83", 30));
		d.command("dialog no");
		press(3, "tap 826 194");
		// Only the lines recorded after yes are checked, and the last of them must become the
		// music line; that list is also the failure message.
		int n = d.seen.size();
		d.command("dialog yes");
		assertTrue(d.until("job 29", 60));
		assertTrue(d.seen.subList(n, d.seen.size()).toString(), until(() -> d.seen.get(d.seen.size() - 1).equals("sound music 0"), 60));
	}

	@Test
	public void configChangesShowAtOnceAndSurviveARestart() throws Exception {
		scene(true);
		assertTrue(shown("\u6c96\u7530"));
		press(1, "tap 1040 40");
		press(3, "tap 254 194");
		press(5, "tap 575 210");
		assertEquals("sound stop", d.seen.get(d.seen.size() - 1));
		d.command("tap 975 290");
		d.command("tap 575 370");
		d.command("tap 330 125");
		// The value 35 shown here as 13%, and the default 128 shown as 50% below, both fit a share
		// of 255 rounded down: 35 * 100 / 255 = 13.7.
		assertEquals(1, g.workdata.BgmOff);
		assertEquals(3, g.workdata.MsgSpd);
		assertEquals(1, g.workdata.Lang);
		assertEquals(35, g.workdata.MsgWindAlpha);
		assertTrue(shown("13%"));
		press(5, "tap 944 640");
		press(3, "tap 944 640");
		// the message again in English, its window lighter
		assertTrue(until(() -> g.gm_stp == 1 && shown("Okita"), 60));
		assertEquals("msg 0", cm.msgfn[0].s);
		boolean w = false;
		for (adrw a : cm.drawlist) w |= a != null && a.c == Color.argb(35, 0, 0, 0);
		assertTrue(w);
		// The values are read from the new activity's workdata, so they come back from what was
		// saved.
		d.command("restart");
		assertTrue(until(() -> d.act.ca.g.job > 40, 300));
		cworkdata c = d.act.ca.g.workdata;
		assertEquals(1, c.BgmOff);
		assertEquals(3, c.MsgSpd);
		assertEquals(1, c.Lang);
		assertEquals(35, c.MsgWindAlpha);
	}

	@Test
	public void saveAsksBeforeItWritesAndShowsTheSlot() throws Exception {
		scene(true);
		tapUntil(() -> g.GameWork[13] == 2, 8);
		press(1, "tap 1040 40");
		press(3, "tap 254 382");
		press(6, "tap 810 157");
		assertTrue(d.until("dialog st59 | st82", 30));
		d.command("dialog no");
		assertEquals("", g.workdata.SaveFileName[1][0]);
		press(6, "tap 810 157");
		d.command("dialog yes");
		assertTrue(until(() -> g.stp == 1, 30));
		assertEquals("EWBS_01_01_01_01", g.workdata.SaveFileName[1][0]);
		d.command("wait 2");
		assertTrue(shown("\u6c96\u7530 \u7dcf\u53f8\u3000\u7b2c\u4e00\u7ae0"));
		// A four-digit year, a two-digit month and day, then hours and minutes.
		assertTrue(shown("\\d{4}/\\d\\d/\\d\\d \\d\\d:\\d\\d"));
		assertTrue(shown("st80\\d+%"));
	}

	@Test
	public void loadInTheSceneSkipsAnEmptySlotAndRestoresTheSceneWithItsChoice() throws Exception {
		scene(true);
		tapUntil(() -> g.GameWork[13] == 2, 8);
		press(1, "tap 1040 40");
		press(3, "tap 254 382");
		press(6, "tap 270 157");
		d.command("dialog yes");
		press(6, "tap 944 640");
		press(3, "tap 944 640");
		// the choice taken, the scene goes on; then load
		press(1, "tap 540 286");
		tapUntil(() -> cm.msg_wrk[3] == 6, 3);
		press(1, "tap 1040 40");
		press(3, "tap 540 382");
		// The second slot is empty, so after 20 frames the load screen is still at stp 1.
		press(6, "tap 810 157");
		d.command("wait 20");
		assertEquals(1, g.stp);
		d.command("tap 270 157");
		// the message and Okita's model again, then the pending choice, and the scene goes on
		assertTrue(until(() -> g.gm_stp == 1 && cm.fadecnt == 0 && cm.msgfn[0].s.startsWith("msg 1"), 200));
		assertTrue(until(() -> model(0) || model(4), 30));
		tapUntil(() -> g.GameWork[13] == 2, 8);
		press(1, "tap 540 286");
		tapUntil(() -> cm.msg_wrk[3] == 6, 3);
	}

	/**
	 * True for a shown player whose pose is 4 to 7: pose 5 gives 5 / 4 = 1, while the 401 seen in
	 * the character menu gives 100.
	 */
	boolean model(int n) {
		NDKLib.Player p = NDKLib.players[n];
		return p != null && p.show && p.pose / 4 == 1;
	}

	@Test
	public void aSavedSceneLoadsFromTheMainMenuAfterARestart() throws Exception {
		scene(false);
		tapUntil(() -> "msg 2".equals(cm.msgfn[0].s), 2);
		press(1, "tap 1040 40");
		press(3, "tap 254 382");
		press(6, "tap 270 157");
		d.command("dialog yes");
		d.command("wait 10");
		String bg = g.BGFileName;
		d.command("restart");
		// The restarted game has new objects, so the flag is set again, and mainMenu takes g and
		// cm again.
		d.act.ca.g.NewsViewFlg = 1;
		for (int i = 0; i < 100 && d.act.ca.g.job != 29; i++) d.command("tap 540 360");
		mainMenu();
		int n = d.seen.size();
		d.command("tap 840 400");
		assertTrue(until(() -> g.job == 28 && g.stp == 1 && cm.fadecnt == 0, 100));
		d.command("tap 270 157");
		assertTrue(until(() -> g.job == 20 && g.gm_stp == 1 && cm.fadecnt == 0, 200));
		assertEquals("msg 2", cm.msgfn[0].s);
		assertTrue(shown("\u6c96\u7530"));
		assertEquals(bg, g.BGFileName);
		assertTrue(cm.drawlist[0].m != null);
		assertTrue(d.seen.subList(n, d.seen.size()).contains("sound music 1"));
	}

	@Test
	public void configResetAfterItsQuestionRestoresTheDefaults() throws Exception {
		acan ca = new acan(Robolectric.buildActivity(amain.class).get());
		g = ca.g;
		cm = ca.cm;
		g.LoadSaveData();
		cworkdata w = g.workdata;
		w.BgmOff = 1;
		w.MsgSpd = 3;
		w.Lang = 2;
		w.MsgWindAlpha = 10;
		// Starts job 23 directly, with no scene and 29 as the job to return to, then gives it 20
		// frames to set up.
		g.SceFileName = null;
		g.retjob[23] = 29;
		g.job = 23;
		for (int i = 0; i < 20; i++) ca.frame();
		// Negative keeps the changed values; positive restores the defaults and also saves them,
		// since the fresh acan below loads 0, 1, 1 and 128.
		reset(ca, AlertDialog.BUTTON_NEGATIVE);
		assertEquals(2, w.Lang);
		reset(ca, AlertDialog.BUTTON_POSITIVE);
		assertTrue(shown("50%"));
		agam n = new acan(Robolectric.buildActivity(amain.class).get()).g;
		n.LoadSaveData();
		int[] v = {n.workdata.BgmOff, n.workdata.MsgSpd, n.workdata.Lang, n.workdata.MsgWindAlpha};
		assertArrayEquals(new int[]{0, 1, 1, 128}, v);
	}

	/** Taps the reset button and answers its question. */
	void reset(acan ca, int button) {
		// Down and up each get their own frame, so the button sees a whole press and release;
		// after the click the main looper is idled so its handler runs before the last frame.
		cm.touchevent(1, 222, 644);
		ca.frame();
		cm.touchevent(0, 222, 644);
		ca.frame();
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ca.frame();
	}

	@Test
	public void aSceneWithoutMessagesInTheLanguageFallsBackToJapanese() throws Exception {
		acan ca = new acan(Robolectric.buildActivity(amain.class).get());
		g = ca.g;
		g.LoadSaveData();
		ca.cm.filebuf[1] = new afil(new File("data"));
		g.workdata.Lang = 2;
		g.SceFileName = "EWBS_05_01_06_01";
		// With Lang 2 the first scene reads its _ch file; the second scene has none, so
		// SetLangEvtMsg sets Lang to 0 and reads the _jp file instead.
		g.SetLangEvtMsg();
		assertArrayEquals(Files.readAllBytes(new File("data/script/EWBS_05_01_06_01_ch.mdt").toPath()), ca.cm.txtbuf);
		g.SceFileName = "EWBS_05_01_07_01";
		g.SetLangEvtMsg();
		assertEquals(0, g.workdata.Lang);
		assertArrayEquals(Files.readAllBytes(new File("data/script/EWBS_05_01_07_01_jp.mdt").toPath()), ca.cm.txtbuf);
	}
}
