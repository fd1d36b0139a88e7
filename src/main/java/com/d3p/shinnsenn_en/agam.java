/*
 * Holds the game's shared state and fixed lookup tables as plain fields, with no methods or
 * constructor, so every field without an initializer starts at Java's default of 0, false or null.
 * Static tables (gallery names, character IDs, music names, mask and per-character numbers) are
 * shared by every instance, while the emote, name and script tables belong to each instance.
 * Several tables are parallel and follow the character order set by JinIdTbl, so adding, removing
 * or reordering a character means editing all of them together.
 */
package com.d3p.shinnsenn_en;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;

public final class agam {

	 public boolean dbgflg=false;

	 /**
	  * Paired by index with dbgjob, so entry 0 goes with 0 and entry 1 with 10; both arrays are
	  * static and must keep the same length.
	  */
	 private static String dbgstr[]={"\u5c71\u7530\u30c6\u30b9\u30c8","\u4e2d\u6751\u30c6\u30b9\u30c8"} ;
	 private static int dbgjob[]={0,10};
	 private int dbgsel;
	 private int dbgstp;
	 
	 public int stp;
	 public int gm_stp;

	 private int flg;
	 
	 /**
	  * Five rows of six consecutive names from EG_000_000 to EG_029_000, so row r, column c holds
	  * number r*6+c; for example row 2, column 3 is EG_015_000.
	  */
	 public static String[][] Gall_FileData={
		 {"EG_000_000","EG_001_000","EG_002_000","EG_003_000","EG_004_000","EG_005_000"},
		 {"EG_006_000","EG_007_000","EG_008_000","EG_009_000","EG_010_000","EG_011_000"},
		 {"EG_012_000","EG_013_000","EG_014_000","EG_015_000","EG_016_000","EG_017_000"},
		 {"EG_018_000","EG_019_000","EG_020_000","EG_021_000","EG_022_000","EG_023_000"},
		 {"EG_024_000","EG_025_000","EG_026_000","EG_027_000","EG_028_000","EG_029_000"}
     };
	 /**
	  * Each count equals the length of the matching Gall_FileData row; resizing a row without
	  * changing its count here leaves the two out of step.
	  */
	 public static int Gall_Data[]={6,6,6,6,6};


	 /**
	  * Sets the character order 0 to 4 that ChrMenuEmoteTbl, ChrSyoTbl, ChrABLTbl and ChrNameTbl
	  * follow; for example index 3 (HRD) lines up with hrd_000.psb, with hrd_, and with ChrNameTbl
	  * entries 9 to 11 (three strings per character, so 3*3 to 3*3+2).
	  */
	 public static String JinIdTbl[]={"OKT","SAI","NGK","HRD","TOD"} ;
	
	 /**
	  * Index n holds BGM_00n for n from 0 to 5, so there are six valid indices.
	  */
	 public static String BgmFileNameTbl[]={"BGM_000",
		                                    "BGM_001",
		                                    "BGM_002",
		                                    "BGM_003",
		                                    "BGM_004",
		                                    "BGM_005"};
	 
	 public int OldScrNo;
	 
	 private int pCurEvtData[];
	
	 public int EvtNextFlg=0;
	 public int SelChr;
	 public int LoadGameFlg;
	 public int SaveFlg;
	 public int NewSaveFlg;
	 public int nextjob;
	 public int NewsViewFlg;
	
	 public int[] GameWork;
	 
	 public int[] EvtFlgBuf;
	 public int EvtSPWCnt,EvtSPBUFlg;
	 private byte[] BaseEvtData;
	 private int[] EvtData;
	
	 /**
	  * fn, sp, dp, dbgfn, gm_dp and gm_im are declared without arrays, so they stay null until
	  * assigned; each count field beside them starts at 0.
	  */
	 private adrw[] fn;
	 private int fncnt;
	 
	 private aspr[] sp;
	 private int spcnt;

	 private adrw[] dp;
	 private int dpcnt;
	 
	 private adrw[] dbgfn;
     
	 public int rno;
	 public int playtime;
	 public int ptm;
	 	 
	 private adrw[] gm_dp;
	 private int gm_dpcnt=0;
	 private Bitmap[] gm_im;
	 private int gm_imcnt=0;
	 
	 private adrw bgdp;

	 public int evtcmd_eflg;
	
	 public int resstp;
	
	 public byte SysMsgBuf[];
	 public byte SceMsgBuf[];
	 public String MsgName;
	 public String SceFileName;
	 
	 public int PrgVer;
	 
	 public String SecretID;
	
	 public EditText FirstEditText;
	 public EditText LastEditText;
	 public View layoutview;
	 
	 public String BGFileName;
	 public String BUFileName;

	 private Bitmap[] bgim;
	 public Bitmap[] optim;
	 
	 public String DebugURL;
	 public String PhpURL="http://game-server.example/";
	 public String DataURL="";
	 
	 /**
	  * Six entries, each equal to its own index, which is one more than the five character IDs;
	  * ChrABLTbl below has exactly five, one per JinIdTbl entry.
	  */
	 public static int[] ChrMaskTbl=new int[]{0,1,2,3,4,5};
	 public static int ChrABLTbl[]=new int[] {30,34,34,30,27};
	 
	 public int webloadflg;
	 public int webviewendflg;
	 public String [] banner_url;
	 public byte[][] banner_img;
	 public String   [] banner_link_url;
	 public int   banner_max;
	 
	 public String HikitugiUserID;
	 
	 private int bgmno;
	 
	 public String HttpErrMsg;

	 private int[] wrk;

	 private int seno;
	 
	 /**
	  * Five entries in JinIdTbl order followed by an empty sixth entry; ChrSyoTbl below uses the
	  * same six-slot layout, so both index alike.
	  */
	 String[] ChrMenuEmoteTbl={"okt_000.psb","sai_000.psb","ngk_000.psb","hrd_000.psb","tod_000.psb",""};
	 
	 String[] ChrSyoTbl={"okt_","sai_","ngk_","hrd_","tod_", ""};
	 
	 // first emote index per character, in steps of 5
	 public int[][] EmoteChrStartTbl={
			 {0,5,10,15,20,25},
			 {25,30,35,40,45,50},
			 {50,55,60,65,70,75},
			 {100,105,110,115,120,125},
			 {75,80,85,90,95,100}
	 };
	 
	 // per emote: id, file, Japanese name, English name, Chinese name
	 public String[] EmoteChrTbl={
			 "OKT_000","okt_000.psb","\u6c96\u7530","Okita","\u51b2\u7530",
			 "OKT_001","okt_001.psb","\u6c96\u7530","Okita","\u51b2\u7530",
			 "OKT_002","okt_002.psb","\u6c96\u7530","Okita","\u51b2\u7530",
			 "OKT_003","okt_003.psb","\u6c96\u7530","Okita","\u51b2\u7530",
			 "OKT_004","okt_004.psb","\u6c96\u7530","Okita","\u51b2\u7530",
			 
			 "SAI_000","sai_000.psb","\u658e\u85e4","Saito","\u658b\u85e4",
			 "SAI_001","sai_001.psb","\u658e\u85e4","Saito","\u658b\u85e4",
			 "SAI_002","sai_002.psb","\u658e\u85e4","Saito","\u658b\u85e4",
			 "SAI_003","sai_003.psb","\u658e\u85e4","Saito","\u658b\u85e4",
			 "SAI_004","sai_004.psb","\u658e\u85e4","Saito","\u658b\u85e4",
			 
			 "NGK_000","ngk_000.psb","\u6c38\u5009","Nagakura","\u6c38\u4ed3",
			 "NGK_001","ngk_001.psb","\u6c38\u5009","Nagakura","\u6c38\u4ed3",
			 "NGK_002","ngk_002.psb","\u6c38\u5009","Nagakura","\u6c38\u4ed3",
			 "NGK_003","ngk_003.psb","\u6c38\u5009","Nagakura","\u6c38\u4ed3",
			 "NGK_004","ngk_004.psb","\u6c38\u5009","Nagakura","\u6c38\u4ed3",
			 
			 "TOD_000","tod_000.psb","\u85e4\u5802","Todo","\u85e4\u5802",
			 "TOD_001","tod_001.psb","\u85e4\u5802","Todo","\u85e4\u5802",
			 "TOD_002","tod_002.psb","\u85e4\u5802","Todo","\u85e4\u5802",
			 "TOD_003","tod_003.psb","\u85e4\u5802","Todo","\u85e4\u5802",
			 "TOD_004","tod_004.psb","\u85e4\u5802","Todo","\u85e4\u5802",
			 
			 "HRD_000","hrd_000.psb","\u539f\u7530","Harada","\u539f\u7530",
			 "HRD_001","hrd_001.psb","\u539f\u7530","Harada","\u539f\u7530",
			 "HRD_002","hrd_002.psb","\u539f\u7530","Harada","\u539f\u7530",
			 "HRD_003","hrd_003.psb","\u539f\u7530","Harada","\u539f\u7530",
			 "HRD_004","hrd_004.psb","\u539f\u7530","Harada","\u539f\u7530",
			 
			 "","",""
	 };

	 /**
	  * Holds 25 groups of the same five strings (125 entries), plus a trailing empty string at
	  * index 125. Adjacent values in each EmoteChrStartTbl row bound five-entry blocks, and the
	  * rows together cover 0 to 125. Their ranges are not in JinIdTbl order: row 4 spans 75 to 100
	  * and row 3 spans 100 to 125, ending at the trailing entry.
	  */
	 public String[] EmoteChrHyojoStrTbl={
			 "\u559c","\u6012","\u54c0","\u9a5a","\u7167",
			 "\u559c","\u6012","\u54c0","\u9a5a","\u7167",
			 "\u559c","\u6012","\u54c0","\u9a5a","\u7167",
			 "\u559c","\u6012","\u54c0","\u9a5a","\u7167",
			 "\u559c","\u6012","\u54c0","\u9a5a","\u7167",
			 "\u559c","\u6012","\u54c0","\u9a5a","\u7167",
			 "\u559c","\u6012","\u54c0","\u9a5a","\u7167",
			 "\u559c","\u6012","\u54c0","\u9a5a","\u7167",
			 "\u559c","\u6012","\u54c0","\u9a5a","\u7167",
			 "\u559c","\u6012","\u54c0","\u9a5a","\u7167",
			 "\u559c","\u6012","\u54c0","\u9a5a","\u7167",
			 "\u559c","\u6012","\u54c0","\u9a5a","\u7167",
			 "\u559c","\u6012","\u54c0","\u9a5a","\u7167",
			 "\u559c","\u6012","\u54c0","\u9a5a","\u7167",
			 "\u559c","\u6012","\u54c0","\u9a5a","\u7167",
			 "\u559c","\u6012","\u54c0","\u9a5a","\u7167",
			 "\u559c","\u6012","\u54c0","\u9a5a","\u7167",
			 "\u559c","\u6012","\u54c0","\u9a5a","\u7167",
			 "\u559c","\u6012","\u54c0","\u9a5a","\u7167",
			 "\u559c","\u6012","\u54c0","\u9a5a","\u7167",
			 "\u559c","\u6012","\u54c0","\u9a5a","\u7167",
			 "\u559c","\u6012","\u54c0","\u9a5a","\u7167",
			 "\u559c","\u6012","\u54c0","\u9a5a","\u7167",
			 "\u559c","\u6012","\u54c0","\u9a5a","\u7167",
			 "\u559c","\u6012","\u54c0","\u9a5a","\u7167",
			 ""};
	 
	 
	 /**
	  * Uses the same 126-entry layout as EmoteChrHyojoStrTbl, so one index reads both tables; the
	  * five codes repeat in a fixed order, so for example index 7 gives KNS because 7 mod 5 is 2.
	  */
	 public String[] EmoteChrHyojoTbl={
			 "YRK","IKR","KNS","ODR","TRT",
			 "YRK","IKR","KNS","ODR","TRT",
			 "YRK","IKR","KNS","ODR","TRT",
			 "YRK","IKR","KNS","ODR","TRT",
			 "YRK","IKR","KNS","ODR","TRT",
			 "YRK","IKR","KNS","ODR","TRT",
			 "YRK","IKR","KNS","ODR","TRT",
			 "YRK","IKR","KNS","ODR","TRT",
			 "YRK","IKR","KNS","ODR","TRT",
			 "YRK","IKR","KNS","ODR","TRT",
			 "YRK","IKR","KNS","ODR","TRT",
			 "YRK","IKR","KNS","ODR","TRT",
			 "YRK","IKR","KNS","ODR","TRT",
			 "YRK","IKR","KNS","ODR","TRT",
			 "YRK","IKR","KNS","ODR","TRT",
			 "YRK","IKR","KNS","ODR","TRT",
			 "YRK","IKR","KNS","ODR","TRT",
			 "YRK","IKR","KNS","ODR","TRT",
			 "YRK","IKR","KNS","ODR","TRT",
			 "YRK","IKR","KNS","ODR","TRT",
			 "YRK","IKR","KNS","ODR","TRT",
			 "YRK","IKR","KNS","ODR","TRT",
			 "YRK","IKR","KNS","ODR","TRT",
			 "YRK","IKR","KNS","ODR","TRT",
			 "YRK","IKR","KNS","ODR","TRT",
			 ""};
	 
	 // per entry: Japanese, English, Chinese
	 public String[] ChrNameTbl={
			 "\u6c96\u7530 \u7dcf\u53f8",
			 "Soji Okita",
			 "\u51b2\u7530 \u603b\u53f8",
			 "\u658e\u85e4 \u4e00",
			 "Hajime Saito",
			 "\u658b\u85e4 \u4e00",
			 "\u6c38\u5009 \u65b0\u516b",
			 "Shinpachi Nagakura",
			 "\u6c38\u4ed3 \u65b0\u516b",
			 "\u539f\u7530 \u5de6\u4e4b\u52a9",
			 "Sanosuke Harada",
			 "\u539f\u7530 \u5de6\u4e4b\u52a9",
			 "\u85e4\u5802 \u5e73\u52a9",
			 "Heisuke Todo",
			 "\u85e4\u5802 \u5e73\u52a9",
			 "\u30d7\u30ed\u30ed\u30fc\u30b0",
			 "Prologue",
			 "\u5e8f\u7ae0",
			 
	 };
	 
	 
	 
	 /**
	  * Row r holds scripts named EWBS_0(r+1)_..., twelve per row: columns 0 to 9 carry 01 to 10,
	  * then the G and D scripts sit at columns 10 and 11; for example row 1, column 10 is
	  * EWBS_02_G_01_01.
	  */
	 public String[][] StartScriptTbl={
	 		{"EWBS_01_01_01_01","EWBS_01_02_01_01","EWBS_01_03_01_01","EWBS_01_04_01_01","EWBS_01_05_01_01","EWBS_01_06_01_01","EWBS_01_07_01_01","EWBS_01_08_01_01","EWBS_01_09_01_01","EWBS_01_10_01_01","EWBS_01_G_01_01","EWBS_01_D_01_01"},
	 		{"EWBS_02_01_01_01","EWBS_02_02_01_01","EWBS_02_03_01_01","EWBS_02_04_01_01","EWBS_02_05_01_01","EWBS_02_06_01_01","EWBS_02_07_01_01","EWBS_02_08_01_01","EWBS_02_09_01_01","EWBS_02_10_01_01","EWBS_02_G_01_01","EWBS_02_D_01_01"},
	 		{"EWBS_03_01_01_01","EWBS_03_02_01_01","EWBS_03_03_01_01","EWBS_03_04_01_01","EWBS_03_05_01_01","EWBS_03_06_01_01","EWBS_03_07_01_01","EWBS_03_08_01_01","EWBS_03_09_01_01","EWBS_03_10_01_01","EWBS_03_G_01_01","EWBS_03_D_01_01"},
	 		{"EWBS_04_01_01_01","EWBS_04_02_01_01","EWBS_04_03_01_01","EWBS_04_04_01_01","EWBS_04_05_01_01","EWBS_04_06_01_01","EWBS_04_07_01_01","EWBS_04_08_01_01","EWBS_04_09_01_01","EWBS_04_10_01_01","EWBS_04_G_01_01","EWBS_04_D_01_01"},
	        {"EWBS_05_01_01_01","EWBS_05_02_01_01","EWBS_05_03_01_01","EWBS_05_04_01_01","EWBS_05_05_01_01","EWBS_05_06_01_01","EWBS_05_07_01_01","EWBS_05_08_01_01","EWBS_05_09_01_01","EWBS_05_10_01_01","EWBS_05_G_01_01","EWBS_05_D_01_01"},
	 };
	 
	 public String[] EndScriptTbl={""};
	 
	 
	 /**
	  * Follows the same pattern as fn and fncnt: the array is null until assigned, and its count
	  * starts at 0.
	  */
	 private Bitmap[] im;
	 private int imcnt;
	 
	 public byte[] tmpsavework;
	 
	 public String webviewurl;
	 public String inwebviewurl;
	 
	 public String DemoScript="";
	 
	 /**
	  * Package-private and null by default, so it refers to an AsyncDownloadTask only after one is
	  * assigned.
	  */
	 AsyncDownloadTask task;
	
}
