/*
 * Checks that a save written on a fresh install comes back whole: a first load on empty storage
 * reports a new save, the test changes settings, names, a slot value, file names and end and buy
 * flags, then saves, and a second game object built on the same activity must load all of it.
 */
package com.d3p.shinnsenn_en;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SaveTest {

	@Test
	public void freshInstallWritesASaveThatTheNextStartLoads() {
		amain a = Robolectric.buildActivity(amain.class).get();
		agam g = new acan(a).g;
		g.LoadSaveData();
		assertEquals(1, g.NewSaveFlg);
		assertEquals(1, g.workdata.Lang);
		g.workdata.Lang = 2;
		g.workdata.PcFName = "Sou";
		g.workdata.PcLName = "Ji";
		g.workdata.UserID = "u123";
		g.workdata.SaveGameWork[3][20] = 7;
		g.workdata.SaveFileName[3][0] = "EWBS_01_01_01_01";
		// A null file name checks that nulls survive the round trip.
		g.workdata.SaveFileName[3][3] = null;
		g.workdata.OnEndFlg(1, 2);
		g.workdata.OnBuyFlg(4, 1);
		g.SaveWorkData();

		agam n = new acan(a).g;
		n.LoadSaveData();
		cworkdata w = n.workdata;
		assertEquals(0, n.NewSaveFlg);
		assertEquals(2, w.Lang);
		assertEquals("Sou", w.PcFName);
		assertEquals("Ji", w.PcLName);
		assertEquals("u123", w.UserID);
		assertEquals(7, w.SaveGameWork[3][20]);
		assertEquals("EWBS_01_01_01_01", w.SaveFileName[3][0]);
		assertEquals(null, w.SaveFileName[3][3]);
		assertEquals(1, w.ChkEndFlg(1, 2));
		assertEquals(0, w.ChkEndFlg(1, 1));
		assertEquals(1, w.ChkBuyFlg(4, 1));
		assertEquals(0, w.ChkBuyFlg(4, 0));
	}
}
