package com.d3p.shinnsenn_en;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.net.URL;
import org.junit.Test;

/** The account transfer: settings (32), transfer out (34) and in (35), against the server stand-in. */
public class TransferTest extends GameOnDevice {

	/** From a first start (日本語) through the name entry and the main menu to transfer out (34). */
	void toTransferOut(String first, String last) throws Exception {
		fromLanguage("job 22");
		// The main menu opens settings only after the prologue, and then shows the news first:
		// both belong to other screens, so they are passed over here.
		d.act.ca.g.workdata.ProFlg = 1;
		d.act.ca.g.NewsViewFlg = 1;
		d.command("tap 228 370");
		assertTrue(d.until("job 25", 60));
		d.command("wait 5");
		d.command("type 1 " + first);
		d.command("type 2 " + last);
		d.command("tap 540 616");
		assertTrue(d.until("job 29", 60));
		for (int i = 0; i < 100 && !d.seen.contains("job 32"); i++) d.command("tap 690 594");
		assertTrue(d.until("job 32", 30));
		d.command("wait 20");
		d.command("tap 540 360");
		assertTrue(d.until("job 34", 30));
		d.command("wait 20");
	}

	/** Types an old user ID on transfer in (35), decides and takes the answer's dialog. */
	void decide(String id, String answer) throws Exception {
		d.seen.clear();
		d.command("type 1 " + id);
		d.command("tap 540 530");
		assertTrue(id + " -> " + answer, d.until("dialog " + answer, 100));
		d.command("dialog ok");
	}

	@Test
	public void transferOutShowsTheUserAndUploadsTheSave() throws Exception {
		d.start();
		toTransferOut("Taro", "Yamada");
		agam g = d.act.ca.g;
		String shown = null;
		for (adrw a : g.cm.drawlist) if (a != null && a.s != null) shown = a.s;
		assertEquals(g.cm.st[87] + g.workdata.UserID, shown);
		d.command("tap 540 650");
		assertTrue(d.until("dialog st59 | st88", 100));
		d.command("dialog ok");
		d.seen.clear();
		d.command("net off");
		d.command("tap 540 650");
		assertTrue(d.until("dialog st53 | st54", 100));
		d.command("dialog ok");
		d.command("net on");
		d.command("tap 540 270");
		assertTrue(d.until("job 35", 30));
	}

	@Test
	public void transferInTakesTheSaveOverAndKeepsThisUser() throws Exception {
		d.start();
		toTransferOut("Taro", "Yamada");
		agam g = d.act.ca.g;
		String old = g.workdata.UserID;
		g.workdata.Lang = 1;
		g.workdata.MsgSpd = 3;
		g.workdata.OnEndFlg(2, 1);
		g.workdata.SaveGameWork[0][5] = 77;
		g.SaveWorkData();
		d.command("tap 540 650");
		assertTrue(d.until("dialog st59 | st88", 100));
		d.command("dialog ok");

		d.seen.clear();
		d.command("reinstall");
		toTransferOut("Jiro", "Sato");
		g = d.act.ca.g;
		String user = g.workdata.UserID;
		assertNotEquals(old, user);
		d.command("tap 540 270");
		assertTrue(d.until("job 35", 30));
		d.command("wait 20");
		decide(old, "st59 | st89");
		d.seen.clear();
		d.command("restart");
		assertTrue(d.until("job 47", 300));
		cworkdata w = d.act.ca.g.workdata;
		assertEquals("Taro Yamada", w.PcFName + " " + w.PcLName);
		assertEquals(1, w.Lang);
		assertEquals(3, w.MsgSpd);
		assertEquals(1, w.ChkEndFlg(2, 1));
		assertEquals(77, w.SaveGameWork[0][5]);
		assertEquals(user, w.UserID);
	}

	@Test
	public void transferInAnswersEachWrongOldId() throws Exception {
		String unsaved = new String(new URL("http://127.0.0.1:" + server.getAddress().getPort()
				+ "/create_user.php").openStream().readAllBytes()).split(",")[1];
		d.start();
		toTransferOut("Jiro", "Sato");
		d.command("tap 540 270");
		assertTrue(d.until("job 35", 30));
		d.command("wait 20");
		decide(d.act.ca.g.workdata.UserID, "st59 | st107");
		decide("", "st59 | st90");
		decide("nobody", "st59 | st91");
		decide(unsaved, "st59 | st106");
		// back to the main menu: the unknown ID's answer is not taken for a network error there
		for (int i = 0; i < 3; i++) {
			d.command("tap 944 640");
			d.command("wait 30");
		}
		assertTrue(d.until("job 29", 30));
		d.command("wait 10");
		assertFalse(d.seen.contains("job 43"));
	}
}
