/*
 * The saved data. save(g) packs the fields into g.svdt (2048 ints) and writes them through
 * g.save(); load(g) reads cm.savework through g.load() and unpacks them again. Strings are kept
 * one character an int, 32 ints each, -1 standing for null.
 */
package com.d3p.shinnsenn_en;

/**
 * Keeps a fixed int layout in g.svdt. save and load must move the same fields in the same order at
 * the same offsets.
 */
public final class cworkdata {

	static final int CHR = 6;		// characters 0-5
	static final int SLOT = 6;		// save slots
	static final int STRLEN = 32;

	/**
	 * load copies d[0] as it stands, so this marker tells a written save from an empty buffer.
	 */
	public int isSave;				// 1234 once saved
	public int Lang;				// 0 Japanese, 1 English, 2 Chinese
	public int BgmOff;
	public int MsgSpd;
	public int MsgWindAlpha;
	public int ProFlg;
	public int DataVer;
	public String UserID;
	public String PcFName;
	public String PcLName;
	public int[] ChrABL = new int[CHR];
	public int[] ChrABL_1Syo = new int[CHR];
	public int[][] SaveGameWork = new int[SLOT][80];
	public String[][] SaveFileName = new String[SLOT][6];
	// per character, one bit a flag
	private int[] EndFlg = new int[CHR];	// endings 0-2
	private int[] BuyFlg = new int[CHR];	// purchases 0-2
	private int[] ReadFlg = new int[CHR];	// read scripts 0-11
	private int[] GallFlg = new int[CHR];	// gallery pictures 0-5

	public cworkdata() {
		reset();
	}

	public void reset() {
		isSave = 0;
		Lang = 1;
		BgmOff = 0;
		MsgSpd = 1;
		MsgWindAlpha = 128;
		ProFlg = 0;
		DataVer = 0;
		UserID = "";
		PcFName = "";
		PcLName = "";
		for (int i = 0; i != CHR; i++) {
			ChrABL[i] = ChrABL_1Syo[i] = EndFlg[i] = BuyFlg[i] = ReadFlg[i] = GallFlg[i] = 0;
		}
		for (int i = 0; i != SLOT; i++) {
			// Gives each slot a new 80-int array instead of clearing the old one.
			SaveGameWork[i] = new int[80];
			for (int j = 0; j != 6; j++) SaveFileName[i][j] = "";
		}
	}

	/**
	 * Reads one bit. With EndFlg[2] at binary 101, ChkEndFlg(2, 1) gives 0 and ChkEndFlg(2, 2)
	 * gives 1.
	 */
	public int ChkEndFlg(int chr, int no)  { return (EndFlg[chr] >> no) & 1; }
	public void OnEndFlg(int chr, int no)  { EndFlg[chr] |= 1 << no; }
	public int ChkBuyFlg(int chr, int no)  { return (BuyFlg[chr] >> no) & 1; }
	public void OnBuyFlg(int chr, int no)  { BuyFlg[chr] |= 1 << no; }
	public int ChkReadFlg(int chr, int no) { return (ReadFlg[chr] >> no) & 1; }
	public void OnReadFlg(int chr, int no) { ReadFlg[chr] |= 1 << no; }
	public int ChkGallFlg(int chr, int no) { return (GallFlg[chr] >> no) & 1; }
	public void OnGallFlg(int chr, int no) { GallFlg[chr] |= 1 << no; }

	public int save(agam g) {
		isSave = 1234;
		int[] d = g.svdt;
		// Zeroing first leaves index 7 at 0 and ends each string with a 0 that getstr stops at.
		java.util.Arrays.fill(d, 0);
		int[] v = {isSave, Lang, BgmOff, MsgSpd, MsgWindAlpha, ProFlg, DataVer};
		System.arraycopy(v, 0, d, 0, v.length);
		// The six 6-int flag and ability arrays fill indexes 8 through 43.
		int k = 8;
		for (int[] a : new int[][]{ChrABL, ChrABL_1Syo, EndFlg, BuyFlg, ReadFlg, GallFlg}) {
			System.arraycopy(a, 0, d, k, CHR);
			k += CHR;
		}
		// The slots take indexes 64 to 543. The 39 strings of 32 ints follow from 544 and end at
		// 1792, inside the 2048 ints.
		k = 64;
		for (int i = 0; i != SLOT; i++, k += 80) System.arraycopy(SaveGameWork[i], 0, d, k, 80);
		k = putstr(d, k, UserID);
		k = putstr(d, k, PcFName);
		k = putstr(d, k, PcLName);
		for (int i = 0; i != SLOT; i++)
			for (int j = 0; j != 6; j++) k = putstr(d, k, SaveFileName[i][j]);
		return g.save();
	}

	public int load(agam g) {
		int r = g.load();
		int[] d = g.svdt;
		isSave = d[0]; Lang = d[1]; BgmOff = d[2]; MsgSpd = d[3];
		MsgWindAlpha = d[4]; ProFlg = d[5]; DataVer = d[6];
		int k = 8;
		for (int[] a : new int[][]{ChrABL, ChrABL_1Syo, EndFlg, BuyFlg, ReadFlg, GallFlg}) {
			System.arraycopy(d, k, a, 0, CHR);
			k += CHR;
		}
		k = 64;
		for (int i = 0; i != SLOT; i++, k += 80) System.arraycopy(d, k, SaveGameWork[i], 0, 80);
		// Steps by STRLEN in the same order as putstr so each string is read from where it was
		// written.
		UserID = getstr(d, k); k += STRLEN;
		PcFName = getstr(d, k); k += STRLEN;
		PcLName = getstr(d, k); k += STRLEN;
		for (int i = 0; i != SLOT; i++)
			for (int j = 0; j != 6; j++, k += STRLEN) SaveFileName[i][j] = getstr(d, k);
		// The fields are unpacked whatever g.load() returned; its result is only passed back.
		return r;
	}

	private static int putstr(int[] d, int k, String s) {
		if (s == null) {
			d[k] = -1;
		} else {
			// Keeps at most 31 characters, so the 32nd int stays 0. A 40-character name comes back
			// as its first 31 characters.
			for (int i = 0; i != Math.min(s.length(), STRLEN - 1); i++) d[k + i] = s.charAt(i);
		}
		return k + STRLEN;
	}

	private static String getstr(int[] d, int k) {
		// -1 in the first int means null. A 0 there gives the empty string.
		if (d[k] == -1) return null;
		StringBuilder b = new StringBuilder();
		for (int i = k; i != k + STRLEN && d[i] != 0; i++) b.append((char) d[i]);
		return b.toString();
	}
}
