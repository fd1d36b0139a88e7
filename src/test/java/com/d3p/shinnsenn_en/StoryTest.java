package com.d3p.shinnsenn_en;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.d3p.shinnsenn.NDKLib;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.function.BooleanSupplier;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Scenes: the event scripts of data/script through the message window, as a player plays them. */
public class StoryTest extends GameOnDevice {
	agam g;
	acmn cm;

	/** Taps each message that waits at its end or page end until c, at most n times. */
	void tapUntil(BooleanSupplier c, int n) throws Exception {
		for (int i = 0; i < n * 30 && !c.getAsBoolean(); i++) {
			if ((cm.msg_flg & 12) != 0 && g.GameWork[21] == 0 && n-- > 0) d.command("tap 540 400");
			else d.command("wait 1");
		}
		assertTrue(c.getAsBoolean());
	}

	boolean shown(String s) {
		for (adrw a : cm.drawlist) if (a != null && s.equals(a.s)) return true;
		return false;
	}

	/** A first start, 日本語, up to the main menu; pro: the prologue was seen before. */
	void toMain(boolean pro) throws Exception {
		d.start();
		g = d.act.ca.g;
		cm = d.act.ca.cm;
		fromLanguage("job 25");
		g.workdata.ProFlg = pro ? 1 : 0;
		g.NewsViewFlg = 1;
		d.command("tap 540 615");
		assertTrue(d.until("job 29", 100));
		d.command("wait 30");
	}

	/** From the character select: a character's chapter 1 up to its title card, then into the scene. */
	void chapter1(String chr) throws Exception {
		toMain(true);
		d.command("tap 840 260");
		assertTrue(d.until("job 30", 100));
		d.command("wait 20");
		d.command(chr);
		assertTrue(d.until("job 27", 100));
		d.command("wait 20");
		d.command("tap 870 145");
		assertTrue(d.until("job 20", 100));
		assertTrue(until(() -> g.gm_stp == 8, 100));
		d.command("wait 20");
		d.command("tap 540 400");
		assertTrue(until(() -> g.gm_stp == 1, 60));
	}

	@Test
	public void thePrologueWithItsControlsPlaysToCharacterSelect() throws Exception {
		toMain(false);
		d.command("tap 840 120");
		assertTrue(d.until("job 20", 100));
		assertTrue(until(() -> g.gm_stp == 8, 100));
		assertEquals("EWBS_00_01_01_01", g.SceFileName);
		d.command("wait 20");
		d.command("tap 540 400");
		assertTrue(until(() -> (cm.msg_flg & 4) != 0, 100));
		assertEquals("msg 0", cm.msgfn[0].s);
		tapUntil(() -> "msg 1 st60 st61".equals(cm.msgfn[0].s) && (cm.msg_flg & 4) != 0, 3);
		assertTrue(shown("st60"));
		// the log
		d.command("tap 40 40");
		assertTrue(d.until("dialog st55 | msg 0\nst60\nmsg 1 st60 st61\n\n\n\n\n", 30));
		assertEquals(2, g.gm_stp);
		d.command("dialog ok");
		assertTrue(until(() -> g.gm_stp == 1, 10));
		// hide the window, a tap shows it again
		d.command("tap 944 40");
		assertTrue(until(() -> !shown("msg 1 st60 st61"), 10));
		d.command("tap 540 400");
		assertTrue(until(() -> shown("msg 1 st60 st61"), 10));
		assertEquals("msg 1 st60 st61", cm.msgfn[0].s);
		// the in-game menu, and back
		d.command("tap 1040 40");
		assertTrue(until(() -> g.gm_stp == 3, 60));
		d.command("wait 20");
		d.command("back");
		assertTrue(until(() -> g.gm_stp == 1, 60));
		// skip through the seven scenes to the end
		d.command("wait 10");
		d.command("tap 136 40");
		assertTrue(d.until("job 30", 2000));
		assertEquals("EWBS_00_07_01_01", g.SceFileName);
		assertTrue(d.seen.contains("sound music 1"));
	}

	@Test
	public void okitasChapter1PlaysEveryKindOfCommandAndEndsAtTheBuyPrompt() throws Exception {
		chapter1("tap 270 160");
		// a model for the bust (player 4, the second of position 0) in its pose
		assertTrue(until(() -> (cm.msg_flg & 4) != 0 && NDKLib.players[4] != null && NDKLib.players[4].pose == 5, 100));
		assertEquals("msg 0", cm.msgfn[0].s);
		assertTrue(shown("\u6c96\u7530"));
		// a message of two pages; Okita's mouth moves while it types
		d.command("tap 540 400");
		assertTrue(until(() -> NDKLib.players[4].pose == 6, 30));
		assertTrue(until(() -> (cm.msg_flg & 8) != 0 && NDKLib.players[4].pose == 5, 200));
		assertTrue(cm.msgfn[0].s.startsWith("msg 1 (1) (2)"));
		tapUntil(() -> (cm.msg_flg & 4) != 0, 3);
		assertTrue(cm.msgfn[0].s.startsWith("("));
		// the choice, its jump and the abilities
		tapUntil(() -> g.GameWork[13] == 2, 3);
		d.command("tap 540 286");
		tapUntil(() -> g.cm.msg_wrk[3] == 6 && (cm.msg_flg & 4) != 0, 5);
		assertEquals(0, g.GameWork[55]);
		assertEquals(2, g.GameWork[56]);
		// Saito as a side model, talking
		tapUntil(() -> g.cm.msg_wrk[3] == 7, 5);
		assertTrue(until(() -> NDKLib.players[6] != null && NDKLib.players[6].pose / 4 == 2, 50));
		// the gallery picture waits for a tap on its B picture and is unlocked
		tapUntil(() -> g.GameWork[22] == 1, 5);
		assertEquals(1, g.workdata.ChkGallFlg(0, 0));
		d.command("wait 30");
		assertEquals(1, g.GameWork[22]);
		d.command("tap 540 400");
		assertTrue(until(() -> g.GameWork[22] == 0 && (cm.msg_flg & 4) != 0, 100));
		// skip to the last scene's choice: 1SYO, unbought, goes back to the character menu
		d.command("tap 136 40");
		assertTrue(until(() -> g.GameWork[13] == 2, 2000));
		assertEquals("EWBS_01_01_07_01", g.SceFileName);
		d.command("tap 540 146");
		assertTrue(until(() -> g.job == 27, 200));
		assertEquals(2, g.GameWork[29]);
		assertEquals(0, g.workdata.ChkEndFlg(0, 0));
	}

	@Test
	public void anEndingIsRecordedShownAndUploaded() throws Exception {
		chapter1("tap 810 160");
		d.command("tap 136 40");
		assertTrue(until(() -> g.GameWork[13] == 2, 2000));
		assertEquals("EWBS_02_01_07_01", g.SceFileName);
		d.command("tap 540 286");
		assertTrue(d.until("dialog  | st92", 300));
		assertEquals(1, g.workdata.ChkEndFlg(1, 2));
		d.command("dialog ok");
		// uploaded: save.php answered OK (a failure shows st53/st54)
		assertTrue(d.until("dialog st59 | st88", 100));
		d.command("dialog ok");
		assertTrue(until(() -> g.job == 27, 100));
	}

	/** The message engine alone: typing, pages, the end wait, words and names. */
	@Test
	public void messagesTypePageByPageAndWaitAtTheirEnds() {
		cm = new acan(Robolectric.buildActivity(amain.class).get()).cm;
		cm.font_init(0);
		cm.PcFName = "Sou";
		cm.PcLName = "Ji";
		char[] many = new char[200];
		Arrays.fill(many, 'x');
		cm.txtbuf = cm.wordbuf2 = ("a\tmsg 0\nName\t\u25b3\u25b3\u25b3\u25b3 \u25cb\u25cb\u25cb\u25cb " + new String(many) + "\n").getBytes(StandardCharsets.UTF_8);
		cm.msg_ctrl(2);
		cm.msg_ctrl(0);
		cm.msg_wrk[10] = 2;
		cm.msg_wrk[14] = 600;
		cm.msg_ctrl(1);
		cm.InitMsgLog();
		cm.MsgLogFlg = 1;
		cm.msg_wrk[18] = 1;
		cm.msg_ctrl(11);
		assertEquals("Name", cm.word_str);
		cm.msg_ctrl(13);
		cm.msg_wrk[3] = 2;
		cm.msg_wrk[8] = 3;
		cm.msg_ctrl(4);
		assertEquals(16, cm.msg_flg);
		cm.msg_ctrl(3);
		assertEquals("Sou", cm.msgfn[0].s);
		for (int i = 0; i < 200 && (cm.msg_flg & 12) == 0; i++) cm.msg_ctrl(3);
		// a page is full: it waits, and the words go to the next line whole
		assertEquals(8, cm.msg_flg & 12);
		assertEquals("Sou Ji ", cm.msgfn[0].s);
		String page = cm.msgfn[1].s;
		assertTrue(page.startsWith("xx"));
		cm.msg_ctrl(3);
		assertEquals(page, cm.msgfn[1].s);
		cm.msg_wrk[8] = 0;
		int pages = 1;
		for (; pages < 10 && (cm.msg_flg & 4) == 0; pages++) {
			cm.msg_ctrl(6);
			assertEquals("", cm.msgfn[0].s);
			cm.msg_ctrl(3);
			assertTrue(cm.msgfn[0].s.startsWith("x"));
		}
		assertTrue(pages > 2);
		assertEquals("Sou Ji " + new String(many) + "\n", cm.MsgLogBuf);
		cm.msg_ctrl(5);
		assertEquals(-1, cm.msg_wrk[3]);
		assertEquals("", cm.msgfn[0].s);
	}

	/**
	 * A scene run frame by frame: flag on and off and their jumps, ability add, compare and jump, a
	 * choice's jump, END.
	 */
	@Test
	public void aScriptJumpsByAbilitiesAndChoices() throws Exception {
		acan ca = scene(new byte[]{0,
			1, 7, 3, 7, 10, 0,							// 1: flag 7 on; 3: flag 7 set: to 10
			15, 0, 0,									// 7: message 0
			2, 7, 4, 7, 19, 0,							// 10: flag 7 off; 12: flag 7 clear: to 19
			15, 1, 0,									// 16: message 1
			19, 'O', 'K', 'T', 0, 6,					// 19: OKT + 6
			20, 'O', 'K', 'T', 0, 5, 36, 0,				// 25: OKT >= 5: to 36
			15, 0, 0,									// 33: message 0
			21, 'S', 'A', 'I', 0, 'O', 'K', 'T', 0, 0, 51, 0,	// 36: SAI >= OKT: to 51
			15, 1, 0,									// 48: message 1
			23, 2, 2, 0, 59, 0, 65, 0,					// 51: choices 2 and 3: to 59 or 65
			15, 3, 0, 22, 68, 0,						// 59: message 3, to 68
			15, 4, 0,									// 65: message 4
			13, 'E', 'N', 'D', 0, 0},					// 68: END
			"a\tmsg 0\na\tmsg 1\nc2\t\nc3\t\na\tmsg 4\n");
		for (int i = 0; i < 60 && (cm.msg_flg & 4) == 0; i++) ca.frame();
		assertEquals(2, cm.msg_wrk[3]);
		assertEquals(6, g.GameWork[55]);
		tap(ca, 540, 400);
		for (int i = 0; i < 60 && g.GameWork[13] == 0; i++) ca.frame();
		assertTrue(shown("c3"));
		tap(ca, 540, 286);
		// the question stays until a tap on it
		tap(ca, 540, 400);
		for (int i = 0; i < 60 && (cm.msg_flg & 4) == 0; i++) ca.frame();
		assertEquals(5, cm.msg_wrk[3]);
		tap(ca, 540, 400);
		for (int i = 0; i < 10 && g.gm_stp != 7; i++) ca.frame();
		assertEquals(7, g.gm_stp);
	}

	/** In skip mode a wait byte under 3 still ends, and an ID name not in the table adds to no character. */
	@Test
	public void aShortWaitWhenSkippingAndAnUnknownNameGoOn() throws Exception {
		acan ca = scene(new byte[]{0, 17, 0, 19, 'X', 'Y', 'Z', 0, 4, 15, 0, 0, 13, 'E', 'N', 'D', 0, 0}, "a\tmsg 0\n");
		g.Evt_SetSkipModeOn();
		for (int i = 0; i < 100 && g.gm_stp != 7; i++) ca.frame();
		assertEquals(7, g.gm_stp);
		assertEquals(0, g.GameWork[55] + g.GameWork[56] + g.GameWork[57] + g.GameWork[58] + g.GameWork[59]);
	}

	/** Okita's scene T of this byte code and Japanese messages, set to run frame by frame. */
	acan scene(byte[] script, String messages) throws Exception {
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(100, 0));
		acan ca = new acan(Robolectric.buildActivity(amain.class).get());
		g = ca.g;
		cm = ca.cm;
		g.LoadSaveData();
		File dir = java.nio.file.Files.createTempDirectory("scene").toFile();
		new File(dir, "script").mkdir();
		java.nio.file.Files.write(new File(dir, "script/T.bin").toPath(), script);
		java.nio.file.Files.write(new File(dir, "script/T_jp.mdt").toPath(), messages.getBytes(StandardCharsets.UTF_8));
		cm.filebuf[1] = new afil(dir);
		g.SelChr = 0;
		g.SceFileName = "T";
		g.Game_InitGameWork(4);
		g.job = 20;
		return ca;
	}

	void tap(acan ca, int x, int y) {
		cm.touchevent(1, x, y);
		ca.frame();
		ca.frame();
		cm.touchevent(0, x, y);
		ca.frame();
	}

	/** Endings: the first of a character shows the result, later ones go straight to the upload. */
	@Test
	public void anEndingIsRecordedOnce() {
		amain a = Robolectric.buildActivity(amain.class).get();
		g = new acan(a).g;
		g.LoadSaveData();
		g.GameWork = new int[80];
		g.GameWork[0] = 3;
		g.Evt_SetEndFlg(1);
		assertEquals(13, g.gm_stp);
		assertEquals(1, g.workdata.ChkEndFlg(3, 1));
		g.Evt_SetEndFlg(0);
		assertEquals(15, g.gm_stp);
		assertEquals(1, g.workdata.ChkEndFlg(3, 0));
		g.GameWork[0] = 5;
		g.Evt_SetEndFlg(2);
		assertEquals(7, g.gm_stp);
		assertFalse(g.workdata.ChkEndFlg(3, 2) != 0);
	}
}
