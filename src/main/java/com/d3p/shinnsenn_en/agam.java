/*
 * The game: every screen is a step machine that main() runs once a frame, chosen by job, on
 * the engine cm (acmn). Static tables (gallery names, character IDs, music names, mask and
 * per-character numbers) are shared by every instance; the other tables belong to each one.
 * Several tables are parallel and follow the character order set by JinIdTbl, so adding, removing
 * or reordering a character means editing all of them together.
 */
package com.d3p.shinnsenn_en;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import com.d3p.shinnsenn.NDKLib;
import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;
import java.util.Date;

public final class agam {


	 /**
	  * Paired by index with dbgjob, so entry 0 goes with 0 and entry 1 with 10; both arrays are
	  * static and must keep the same length.
	  */
	 private static String dbgstr[]={"\u5c71\u7530\u30c6\u30b9\u30c8","\u4e2d\u6751\u30c6\u30b9\u30c8"} ;
	 private int dbgsel;
	 private int dbgstp;
	 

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
	 
	
	 public int NewSaveFlg;
	
	 
	
	 /**
	  * fn, sp, dp, dbgfn, gm_dp and gm_im are declared without arrays, so they stay null until
	  * assigned; each count field beside them starts at 0.
	  */
	 private adrw[] fn;
	 private int fncnt;
	 
	 private aspr[] sp;
	 private int spcnt;

	 
	 private adrw[] dbgfn;
     
	 public int rno;
	 public int playtime;
	 	 
	 private int gm_dpcnt=0;
	 private int gm_imcnt=0;
	 
	 private adrw bgdp;

	
	 public int resstp;
	
	 public byte SysMsgBuf[];
	 public String MsgName;
	 
	 public int PrgVer;
	 
	
	 public EditText LastEditText;
	 public View layoutview;
	 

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
	 
	 public int webloadflg;
	 public int webviewendflg;
	 public byte[][] banner_img;
	 public String   [] banner_link_url;
	 public int   banner_max;
	 
	 
	 private int bgmno;
	 
	 public String HttpErrMsg;


	 private int seno;
	 
	 /**
	  * Five entries in JinIdTbl order followed by an empty sixth entry; ChrSyoTbl below uses the
	  * same six-slot layout, so both index alike.
	  */
	 String[] ChrMenuEmoteTbl={"okt_000.psb","sai_000.psb","ngk_000.psb","hrd_000.psb","tod_000.psb",""};
	 
	 String[] ChrSyoTbl={"okt_","sai_","ngk_","hrd_","tod_", ""};
	 
	 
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
	 
	 
	 public String webviewurl;
	 public String inwebviewurl;
	 
	 
	 /**
	  * Package-private and null by default, so it refers to an AsyncDownloadTask only after one is
	  * assigned.
	  */
	 AsyncDownloadTask task;
	

/*
 * Holds a single lookup table of story scripts: one flat string array in which every five
 * consecutive entries form one record describing a script. Each record gives a script identifier,
 * an optional background image file name and the section title in Japanese, English and Chinese.
 * Lookups, stepping and bounds checks belong to the code that reads the array. Records run in identifier order, from the prologue through five groups of
 * sections, and the array ends with a pair of empty strings rather than a full record.
 */
    /**
     * Record k occupies indices 5k to 5k+4: identifier, image file, Japanese title, English title,
     * Chinese title. For example, "EWBS_01_01_01_01" is record 7 (after seven prologue rows), so
     * it sits at index 35, with its image at 36 and "Chapter 1" at 38. Only the first row of each
     * section names an image; later rows of that section leave it empty but repeat all three
     * titles. The closing two empty strings make the length 5n+2, so length/5 by integer division
     * still yields n, and an empty identifier marks the end. The field is public and non-final, so
     * callers can replace it or overwrite its entries.
     */
    public String[] ScriptTbl = {
            "EWBS_00_01_01_01",  "EWBS_PR_titlebg001.jpg",    "序章",        "Prologue",    "序章",
            "EWBS_00_02_01_01",  "",                                            "序章",        "Prologue",    "序章",
            "EWBS_00_03_01_01",  "",                                            "序章",        "Prologue",    "序章",
            "EWBS_00_04_01_01",  "",                                            "序章",        "Prologue",    "序章",
            "EWBS_00_05_01_01",  "",                                            "序章",        "Prologue",    "序章",
            "EWBS_00_06_01_01",  "",                                            "序章",        "Prologue",    "序章",
            "EWBS_00_07_01_01",  "",                                            "序章",        "Prologue",    "序章",

            "EWBS_01_01_01_01",  "EWBS_OKT_titlebg001.jpg",    "第一章",      "Chapter 1",    "第一章",
            "EWBS_01_01_02_01",  "",                                            "第一章",      "Chapter 1",    "第一章",
            "EWBS_01_01_03_01",  "",                                            "第一章",      "Chapter 1",    "第一章",
            "EWBS_01_01_04_01",  "",                                            "第一章",      "Chapter 1",    "第一章",
            "EWBS_01_01_05_01",  "",                                            "第一章",      "Chapter 1",    "第一章",
            "EWBS_01_01_06_01",  "",                                            "第一章",      "Chapter 1",    "第一章",
            "EWBS_01_01_07_01",  "",                                            "第一章",      "Chapter 1",    "第一章",

            "EWBS_01_02_01_01",  "EWBS_OKT_titlebg002.jpg",    "第二章",      "Chapter 2",    "第二章",
            "EWBS_01_02_02_01",  "",                                            "第二章",      "Chapter 2",    "第二章",
            "EWBS_01_02_03_01",  "",                                            "第二章",      "Chapter 2",    "第二章",
            "EWBS_01_02_04_01",  "",                                            "第二章",      "Chapter 2",    "第二章",
            "EWBS_01_02_05_01",  "",                                            "第二章",      "Chapter 2",    "第二章",
            "EWBS_01_02_06_01",  "",                                            "第二章",      "Chapter 2",    "第二章",
            "EWBS_01_02_07_01",  "",                                            "第二章",      "Chapter 2",    "第二章",

            "EWBS_01_03_01_01",  "EWBS_OKT_titlebg003.jpg",    "第三章",      "Chapter 3",    "第三章",
            "EWBS_01_03_02_01",  "",                                            "第三章",      "Chapter 3",    "第三章",
            "EWBS_01_03_03_01",  "",                                            "第三章",      "Chapter 3",    "第三章",
            "EWBS_01_03_04_01",  "",                                            "第三章",      "Chapter 3",    "第三章",
            "EWBS_01_03_05_01",  "",                                            "第三章",      "Chapter 3",    "第三章",
            "EWBS_01_03_06_01",  "",                                            "第三章",      "Chapter 3",    "第三章",
            "EWBS_01_03_06_02",  "",                                            "第三章",      "Chapter 3",    "第三章",
            "EWBS_01_03_07_01",  "",                                            "第三章",      "Chapter 3",    "第三章",

            "EWBS_01_04_01_01",  "EWBS_OKT_titlebg004.jpg",    "第四章",      "Chapter 4",    "第四章",
            "EWBS_01_04_02_01",  "",                                            "第四章",      "Chapter 4",    "第四章",
            "EWBS_01_04_03_01",  "",                                            "第四章",      "Chapter 4",    "第四章",
            "EWBS_01_04_04_01",  "",                                            "第四章",      "Chapter 4",    "第四章",
            "EWBS_01_04_05_01",  "",                                            "第四章",      "Chapter 4",    "第四章",
            "EWBS_01_04_05_02",  "",                                            "第四章",      "Chapter 4",    "第四章",
            "EWBS_01_04_06_01",  "",                                            "第四章",      "Chapter 4",    "第四章",
            "EWBS_01_04_07_01",  "",                                            "第四章",      "Chapter 4",    "第四章",

            "EWBS_01_05_01_01",  "EWBS_OKT_titlebg005.jpg",    "第五章",      "Chapter 5",    "第五章",
            "EWBS_01_05_02_01",  "",                                            "第五章",      "Chapter 5",    "第五章",
            "EWBS_01_05_03_01",  "",                                            "第五章",      "Chapter 5",    "第五章",
            "EWBS_01_05_04_01",  "",                                            "第五章",      "Chapter 5",    "第五章",
            "EWBS_01_05_05_01",  "",                                            "第五章",      "Chapter 5",    "第五章",
            "EWBS_01_05_06_01",  "",                                            "第五章",      "Chapter 5",    "第五章",
            "EWBS_01_05_07_01",  "",                                            "第五章",      "Chapter 5",    "第五章",

            "EWBS_01_06_01_01",  "EWBS_OKT_titlebg006.jpg",    "第六章",      "Chapter 6",    "第六章",
            "EWBS_01_06_02_01",  "",                                            "第六章",      "Chapter 6",    "第六章",
            "EWBS_01_06_03_01",  "",                                            "第六章",      "Chapter 6",    "第六章",
            "EWBS_01_06_04_01",  "",                                            "第六章",      "Chapter 6",    "第六章",
            "EWBS_01_06_05_01",  "",                                            "第六章",      "Chapter 6",    "第六章",
            "EWBS_01_06_06_01",  "",                                            "第六章",      "Chapter 6",    "第六章",
            "EWBS_01_06_07_01",  "",                                            "第六章",      "Chapter 6",    "第六章",

            "EWBS_01_07_01_01",  "EWBS_OKT_titlebg007.jpg",    "第七章",      "Chapter 7",    "第七章",
            "EWBS_01_07_02_01",  "",                                            "第七章",      "Chapter 7",    "第七章",
            "EWBS_01_07_03_01",  "",                                            "第七章",      "Chapter 7",    "第七章",
            "EWBS_01_07_04_01",  "",                                            "第七章",      "Chapter 7",    "第七章",
            "EWBS_01_07_05_01",  "",                                            "第七章",      "Chapter 7",    "第七章",
            "EWBS_01_07_06_01",  "",                                            "第七章",      "Chapter 7",    "第七章",
            "EWBS_01_07_07_01",  "",                                            "第七章",      "Chapter 7",    "第七章",

            "EWBS_01_08_01_01",  "EWBS_OKT_titlebg008.jpg",    "発火の幕",    "Ignition",    "起火篇",
            "EWBS_01_08_02_01",  "",                                            "発火の幕",    "Ignition",    "起火篇",
            "EWBS_01_08_03_01",  "",                                            "発火の幕",    "Ignition",    "起火篇",
            "EWBS_01_08_04_01",  "",                                            "発火の幕",    "Ignition",    "起火篇",
            "EWBS_01_08_05_01",  "",                                            "発火の幕",    "Ignition",    "起火篇",
            "EWBS_01_08_06_01",  "",                                            "発火の幕",    "Ignition",    "起火篇",

            "EWBS_01_09_01_01",  "EWBS_OKT_titlebg009.jpg",    "種火の幕",    "Embers",      "余烬篇",
            "EWBS_01_09_02_01",  "",                                            "種火の幕",    "Embers",      "余烬篇",
            "EWBS_01_09_03_01",  "",                                            "種火の幕",    "Embers",      "余烬篇",
            "EWBS_01_09_04_01",  "",                                            "種火の幕",    "Embers",      "余烬篇",
            "EWBS_01_09_05_01",  "",                                            "種火の幕",    "Embers",      "余烬篇",
            "EWBS_01_09_06_01",  "",                                            "種火の幕",    "Embers",      "余烬篇",

            "EWBS_01_10_01_01",  "EWBS_OKT_titlebg010.jpg",    "紅蓮の幕",    "Crimson",     "燃烧篇",
            "EWBS_01_10_02_01",  "",                                            "紅蓮の幕",    "Crimson",     "燃烧篇",
            "EWBS_01_10_03_01",  "",                                            "紅蓮の幕",    "Crimson",     "燃烧篇",
            "EWBS_01_10_04_01",  "",                                            "紅蓮の幕",    "Crimson",     "燃烧篇",
            "EWBS_01_10_05_01",  "",                                            "紅蓮の幕",    "Crimson",     "燃烧篇",
            "EWBS_01_10_06_01",  "",                                            "紅蓮の幕",    "Crimson",     "燃烧篇",

            "EWBS_01_D_01_01",   "EWBS_OKT_titlebg090.jpg",    "遊戯談",      "Date",         "约会",
            "EWBS_01_D_02_01",   "",                                            "遊戯談",      "Date",         "约会",
            "EWBS_01_D_03_01",   "",                                            "遊戯談",      "Date",         "约会",
            "EWBS_01_D_04_01",   "",                                            "遊戯談",      "Date",         "约会",
            "EWBS_01_D_05_01",   "",                                            "遊戯談",      "Date",         "约会",
            "EWBS_01_D_06_01",   "",                                            "遊戯談",      "Date",         "约会",
            "EWBS_01_D_07_01",   "",                                            "遊戯談",      "Date",         "约会",
            "EWBS_01_D_08_01",   "",                                            "遊戯談",      "Date",         "约会",

            "EWBS_01_G_01_01",   "EWBS_OKT_titlebg099.jpg",    "後日談",      "Sequel",       "后话",
            "EWBS_01_G_02_01",   "",                                            "後日談",      "Sequel",       "后话",
            "EWBS_01_G_03_01",   "",                                            "後日談",      "Sequel",       "后话",
            "EWBS_01_G_04_01",   "",                                            "後日談",      "Sequel",       "后话",
            "EWBS_01_G_05_01",   "",                                            "後日談",      "Sequel",       "后话",
            "EWBS_01_G_06_01",   "",                                            "後日談",      "Sequel",       "后话",
            "EWBS_01_G_07_01",   "",                                            "後日談",      "Sequel",       "后话",
            "EWBS_01_G_08_01",   "",                                            "後日談",      "Sequel",       "后话",

            "EWBS_02_01_01_01",  "EWBS_SAI_titlebg001.jpg",    "第一章",      "Chapter 1",    "第一章",
            "EWBS_02_01_02_01",  "",                                            "第一章",      "Chapter 1",    "第一章",
            "EWBS_02_01_03_01",  "",                                            "第一章",      "Chapter 1",    "第一章",
            "EWBS_02_01_04_01",  "",                                            "第一章",      "Chapter 1",    "第一章",
            "EWBS_02_01_05_01",  "",                                            "第一章",      "Chapter 1",    "第一章",
            "EWBS_02_01_06_01",  "",                                            "第一章",      "Chapter 1",    "第一章",
            "EWBS_02_01_07_01",  "",                                            "第一章",      "Chapter 1",    "第一章",

            "EWBS_02_02_01_01",  "EWBS_SAI_titlebg002.jpg",    "第二章",      "Chapter 2",    "第二章",
            "EWBS_02_02_02_01",  "",                                            "第二章",      "Chapter 2",    "第二章",
            "EWBS_02_02_03_01",  "",                                            "第二章",      "Chapter 2",    "第二章",
            "EWBS_02_02_04_01",  "",                                            "第二章",      "Chapter 2",    "第二章",
            "EWBS_02_02_05_01",  "",                                            "第二章",      "Chapter 2",    "第二章",
            "EWBS_02_02_06_01",  "",                                            "第二章",      "Chapter 2",    "第二章",
            "EWBS_02_02_07_01",  "",                                            "第二章",      "Chapter 2",    "第二章",

            "EWBS_02_03_01_01",  "EWBS_SAI_titlebg003.jpg",    "第三章",      "Chapter 3",    "第三章",
            "EWBS_02_03_02_01",  "",                                            "第三章",      "Chapter 3",    "第三章",
            "EWBS_02_03_03_01",  "",                                            "第三章",      "Chapter 3",    "第三章",
            "EWBS_02_03_04_01",  "",                                            "第三章",      "Chapter 3",    "第三章",
            "EWBS_02_03_05_01",  "",                                            "第三章",      "Chapter 3",    "第三章",
            "EWBS_02_03_06_01",  "",                                            "第三章",      "Chapter 3",    "第三章",
            "EWBS_02_03_07_01",  "",                                            "第三章",      "Chapter 3",    "第三章",

            "EWBS_02_04_01_01",  "EWBS_SAI_titlebg004.jpg",    "第四章",      "Chapter 4",    "第四章",
            "EWBS_02_04_02_01",  "",                                            "第四章",      "Chapter 4",    "第四章",
            "EWBS_02_04_03_01",  "",                                            "第四章",      "Chapter 4",    "第四章",
            "EWBS_02_04_04_01",  "",                                            "第四章",      "Chapter 4",    "第四章",
            "EWBS_02_04_05_01",  "",                                            "第四章",      "Chapter 4",    "第四章",
            "EWBS_02_04_06_01",  "",                                            "第四章",      "Chapter 4",    "第四章",
            "EWBS_02_04_07_01",  "",                                            "第四章",      "Chapter 4",    "第四章",

            "EWBS_02_05_01_01",  "EWBS_SAI_titlebg005.jpg",    "第五章",      "Chapter 5",    "第五章",
            "EWBS_02_05_02_01",  "",                                            "第五章",      "Chapter 5",    "第五章",
            "EWBS_02_05_03_01",  "",                                            "第五章",      "Chapter 5",    "第五章",
            "EWBS_02_05_04_01",  "",                                            "第五章",      "Chapter 5",    "第五章",
            "EWBS_02_05_05_01",  "",                                            "第五章",      "Chapter 5",    "第五章",
            "EWBS_02_05_06_01",  "",                                            "第五章",      "Chapter 5",    "第五章",
            "EWBS_02_05_07_01",  "",                                            "第五章",      "Chapter 5",    "第五章",

            "EWBS_02_06_01_01",  "EWBS_SAI_titlebg006.jpg",    "第六章",      "Chapter 6",    "第六章",
            "EWBS_02_06_02_01",  "",                                            "第六章",      "Chapter 6",    "第六章",
            "EWBS_02_06_03_01",  "",                                            "第六章",      "Chapter 6",    "第六章",
            "EWBS_02_06_04_01",  "",                                            "第六章",      "Chapter 6",    "第六章",
            "EWBS_02_06_05_01",  "",                                            "第六章",      "Chapter 6",    "第六章",
            "EWBS_02_06_06_01",  "",                                            "第六章",      "Chapter 6",    "第六章",
            "EWBS_02_06_06_02",  "",                                            "第六章",      "Chapter 6",    "第六章",
            "EWBS_02_06_07_01",  "",                                            "第六章",      "Chapter 6",    "第六章",

            "EWBS_02_07_01_01",  "EWBS_SAI_titlebg007.jpg",    "第七章",      "Chapter 7",    "第七章",
            "EWBS_02_07_02_01",  "",                                            "第七章",      "Chapter 7",    "第七章",
            "EWBS_02_07_03_01",  "",                                            "第七章",      "Chapter 7",    "第七章",
            "EWBS_02_07_04_01",  "",                                            "第七章",      "Chapter 7",    "第七章",
            "EWBS_02_07_05_01",  "",                                            "第七章",      "Chapter 7",    "第七章",
            "EWBS_02_07_06_01",  "",                                            "第七章",      "Chapter 7",    "第七章",
            "EWBS_02_07_07_01",  "",                                            "第七章",      "Chapter 7",    "第七章",

            "EWBS_02_08_01_01",  "EWBS_SAI_titlebg008.jpg",    "発火の幕",    "Ignition",    "起火篇",
            "EWBS_02_08_02_01",  "",                                            "発火の幕",    "Ignition",    "起火篇",
            "EWBS_02_08_03_01",  "",                                            "発火の幕",    "Ignition",    "起火篇",
            "EWBS_02_08_04_01",  "",                                            "発火の幕",    "Ignition",    "起火篇",
            "EWBS_02_08_05_01",  "",                                            "発火の幕",    "Ignition",    "起火篇",
            "EWBS_02_08_06_01",  "",                                            "発火の幕",    "Ignition",    "起火篇",

            "EWBS_02_09_01_01",  "EWBS_SAI_titlebg009.jpg",    "種火の幕",    "Embers",      "余烬篇",
            "EWBS_02_09_02_01",  "",                                            "種火の幕",    "Embers",      "余烬篇",
            "EWBS_02_09_03_01",  "",                                            "種火の幕",    "Embers",      "余烬篇",
            "EWBS_02_09_04_01",  "",                                            "種火の幕",    "Embers",      "余烬篇",
            "EWBS_02_09_05_01",  "",                                            "種火の幕",    "Embers",      "余烬篇",
            "EWBS_02_09_06_01",  "",                                            "種火の幕",    "Embers",      "余烬篇",

            "EWBS_02_10_01_01",  "EWBS_SAI_titlebg010.jpg",    "紅蓮の幕",    "Crimson",     "燃烧篇",
            "EWBS_02_10_02_01",  "",                                            "紅蓮の幕",    "Crimson",     "燃烧篇",
            "EWBS_02_10_03_01",  "",                                            "紅蓮の幕",    "Crimson",     "燃烧篇",
            "EWBS_02_10_04_01",  "",                                            "紅蓮の幕",    "Crimson",     "燃烧篇",
            "EWBS_02_10_05_01",  "",                                            "紅蓮の幕",    "Crimson",     "燃烧篇",
            "EWBS_02_10_06_01",  "",                                            "紅蓮の幕",    "Crimson",     "燃烧篇",

            "EWBS_02_D_01_01",   "EWBS_SAI_titlebg090.jpg",    "遊戯談",      "Date",         "约会",
            "EWBS_02_D_02_01",   "",                                            "遊戯談",      "Date",         "约会",
            "EWBS_02_D_03_01",   "",                                            "遊戯談",      "Date",         "约会",
            "EWBS_02_D_04_01",   "",                                            "遊戯談",      "Date",         "约会",
            "EWBS_02_D_05_01",   "",                                            "遊戯談",      "Date",         "约会",
            "EWBS_02_D_06_01",   "",                                            "遊戯談",      "Date",         "约会",
            "EWBS_02_D_07_01",   "",                                            "遊戯談",      "Date",         "约会",
            "EWBS_02_D_08_01",   "",                                            "遊戯談",      "Date",         "约会",

            "EWBS_02_G_01_01",   "EWBS_SAI_titlebg099.jpg",    "後日談",      "Sequel",       "后话",
            "EWBS_02_G_02_01",   "",                                            "後日談",      "Sequel",       "后话",
            "EWBS_02_G_03_01",   "",                                            "後日談",      "Sequel",       "后话",
            "EWBS_02_G_04_01",   "",                                            "後日談",      "Sequel",       "后话",
            "EWBS_02_G_05_01",   "",                                            "後日談",      "Sequel",       "后话",
            "EWBS_02_G_06_01",   "",                                            "後日談",      "Sequel",       "后话",
            "EWBS_02_G_07_01",   "",                                            "後日談",      "Sequel",       "后话",
            "EWBS_02_G_08_01",   "",                                            "後日談",      "Sequel",       "后话",

            "EWBS_03_01_01_01",  "EWBS_NGK_titlebg001.jpg",    "第一章",      "Chapter 1",    "第一章",
            "EWBS_03_01_02_01",  "",                                            "第一章",      "Chapter 1",    "第一章",
            "EWBS_03_01_03_01",  "",                                            "第一章",      "Chapter 1",    "第一章",
            "EWBS_03_01_04_01",  "",                                            "第一章",      "Chapter 1",    "第一章",
            "EWBS_03_01_05_01",  "",                                            "第一章",      "Chapter 1",    "第一章",
            "EWBS_03_01_06_01",  "",                                            "第一章",      "Chapter 1",    "第一章",
            "EWBS_03_01_07_01",  "",                                            "第一章",      "Chapter 1",    "第一章",

            "EWBS_03_02_01_01",  "EWBS_NGK_titlebg002.jpg",    "第二章",      "Chapter 2",    "第二章",
            "EWBS_03_02_02_01",  "",                                            "第二章",      "Chapter 2",    "第二章",
            "EWBS_03_02_03_01",  "",                                            "第二章",      "Chapter 2",    "第二章",
            "EWBS_03_02_04_01",  "",                                            "第二章",      "Chapter 2",    "第二章",
            "EWBS_03_02_05_01",  "",                                            "第二章",      "Chapter 2",    "第二章",
            "EWBS_03_02_06_01",  "",                                            "第二章",      "Chapter 2",    "第二章",
            "EWBS_03_02_07_01",  "",                                            "第二章",      "Chapter 2",    "第二章",

            "EWBS_03_03_01_01",  "EWBS_NGK_titlebg003.jpg",    "第三章",      "Chapter 3",    "第三章",
            "EWBS_03_03_02_01",  "",                                            "第三章",      "Chapter 3",    "第三章",
            "EWBS_03_03_03_01",  "",                                            "第三章",      "Chapter 3",    "第三章",
            "EWBS_03_03_04_01",  "",                                            "第三章",      "Chapter 3",    "第三章",
            "EWBS_03_03_05_01",  "",                                            "第三章",      "Chapter 3",    "第三章",
            "EWBS_03_03_06_01",  "",                                            "第三章",      "Chapter 3",    "第三章",
            "EWBS_03_03_06_02",  "",                                            "第三章",      "Chapter 3",    "第三章",
            "EWBS_03_03_07_01",  "",                                            "第三章",      "Chapter 3",    "第三章",

            "EWBS_03_04_01_01",  "EWBS_NGK_titlebg004.jpg",    "第四章",      "Chapter 4",    "第四章",
            "EWBS_03_04_02_01",  "",                                            "第四章",      "Chapter 4",    "第四章",
            "EWBS_03_04_03_01",  "",                                            "第四章",      "Chapter 4",    "第四章",
            "EWBS_03_04_04_01",  "",                                            "第四章",      "Chapter 4",    "第四章",
            "EWBS_03_04_05_01",  "",                                            "第四章",      "Chapter 4",    "第四章",
            "EWBS_03_04_06_01",  "",                                            "第四章",      "Chapter 4",    "第四章",
            "EWBS_03_04_07_01",  "",                                            "第四章",      "Chapter 4",    "第四章",

            "EWBS_03_05_01_01",  "EWBS_NGK_titlebg005.jpg",    "第五章",      "Chapter 5",    "第五章",
            "EWBS_03_05_02_01",  "",                                            "第五章",      "Chapter 5",    "第五章",
            "EWBS_03_05_03_01",  "",                                            "第五章",      "Chapter 5",    "第五章",
            "EWBS_03_05_04_01",  "",                                            "第五章",      "Chapter 5",    "第五章",
            "EWBS_03_05_05_01",  "",                                            "第五章",      "Chapter 5",    "第五章",
            "EWBS_03_05_06_01",  "",                                            "第五章",      "Chapter 5",    "第五章",
            "EWBS_03_05_07_01",  "",                                            "第五章",      "Chapter 5",    "第五章",
            "EWBS_03_05_07_02",  "",                                            "第五章",      "Chapter 5",    "第五章",

            "EWBS_03_06_01_01",  "EWBS_NGK_titlebg006.jpg",    "第六章",      "Chapter 6",    "第六章",
            "EWBS_03_06_02_01",  "",                                            "第六章",      "Chapter 6",    "第六章",
            "EWBS_03_06_03_01",  "",                                            "第六章",      "Chapter 6",    "第六章",
            "EWBS_03_06_04_01",  "",                                            "第六章",      "Chapter 6",    "第六章",
            "EWBS_03_06_05_01",  "",                                            "第六章",      "Chapter 6",    "第六章",
            "EWBS_03_06_06_01",  "",                                            "第六章",      "Chapter 6",    "第六章",
            "EWBS_03_06_07_01",  "",                                            "第六章",      "Chapter 6",    "第六章",

            "EWBS_03_07_01_01",  "EWBS_NGK_titlebg007.jpg",    "第七章",      "Chapter 7",    "第七章",
            "EWBS_03_07_02_01",  "",                                            "第七章",      "Chapter 7",    "第七章",
            "EWBS_03_07_03_01",  "",                                            "第七章",      "Chapter 7",    "第七章",
            "EWBS_03_07_04_01",  "",                                            "第七章",      "Chapter 7",    "第七章",
            "EWBS_03_07_05_01",  "",                                            "第七章",      "Chapter 7",    "第七章",
            "EWBS_03_07_06_01",  "",                                            "第七章",      "Chapter 7",    "第七章",
            "EWBS_03_07_07_01",  "",                                            "第七章",      "Chapter 7",    "第七章",

            "EWBS_03_08_01_01",  "EWBS_NGK_titlebg008.jpg",    "発火の幕",    "Ignition",    "起火篇",
            "EWBS_03_08_02_01",  "",                                            "発火の幕",    "Ignition",    "起火篇",
            "EWBS_03_08_03_01",  "",                                            "発火の幕",    "Ignition",    "起火篇",
            "EWBS_03_08_04_01",  "",                                            "発火の幕",    "Ignition",    "起火篇",
            "EWBS_03_08_05_01",  "",                                            "発火の幕",    "Ignition",    "起火篇",
            "EWBS_03_08_06_01",  "",                                            "発火の幕",    "Ignition",    "起火篇",

            "EWBS_03_09_01_01",  "EWBS_NGK_titlebg009.jpg",    "種火の幕",    "Embers",      "余烬篇",
            "EWBS_03_09_02_01",  "",                                            "種火の幕",    "Embers",      "余烬篇",
            "EWBS_03_09_03_01",  "",                                            "種火の幕",    "Embers",      "余烬篇",
            "EWBS_03_09_04_01",  "",                                            "種火の幕",    "Embers",      "余烬篇",
            "EWBS_03_09_05_01",  "",                                            "種火の幕",    "Embers",      "余烬篇",
            "EWBS_03_09_06_01",  "",                                            "種火の幕",    "Embers",      "余烬篇",

            "EWBS_03_10_01_01",  "EWBS_NGK_titlebg010.jpg",    "紅蓮の幕",    "Crimson",     "燃烧篇",
            "EWBS_03_10_02_01",  "",                                            "紅蓮の幕",    "Crimson",     "燃烧篇",
            "EWBS_03_10_03_01",  "",                                            "紅蓮の幕",    "Crimson",     "燃烧篇",
            "EWBS_03_10_04_01",  "",                                            "紅蓮の幕",    "Crimson",     "燃烧篇",
            "EWBS_03_10_05_01",  "",                                            "紅蓮の幕",    "Crimson",     "燃烧篇",
            "EWBS_03_10_06_01",  "",                                            "紅蓮の幕",    "Crimson",     "燃烧篇",

            "EWBS_03_D_01_01",   "EWBS_NGK_titlebg090.jpg",    "遊戯談",      "Date",         "约会",
            "EWBS_03_D_02_01",   "",                                            "遊戯談",      "Date",         "约会",
            "EWBS_03_D_03_01",   "",                                            "遊戯談",      "Date",         "约会",
            "EWBS_03_D_04_01",   "",                                            "遊戯談",      "Date",         "约会",
            "EWBS_03_D_05_01",   "",                                            "遊戯談",      "Date",         "约会",
            "EWBS_03_D_06_01",   "",                                            "遊戯談",      "Date",         "约会",
            "EWBS_03_D_07_01",   "",                                            "遊戯談",      "Date",         "约会",
            "EWBS_03_D_08_01",   "",                                            "遊戯談",      "Date",         "约会",

            "EWBS_03_G_01_01",   "EWBS_NGK_titlebg099.jpg",    "後日談",      "Sequel",       "后话",
            "EWBS_03_G_02_01",   "",                                            "後日談",      "Sequel",       "后话",
            "EWBS_03_G_03_01",   "",                                            "後日談",      "Sequel",       "后话",
            "EWBS_03_G_04_01",   "",                                            "後日談",      "Sequel",       "后话",
            "EWBS_03_G_05_01",   "",                                            "後日談",      "Sequel",       "后话",
            "EWBS_03_G_06_01",   "",                                            "後日談",      "Sequel",       "后话",
            "EWBS_03_G_07_01",   "",                                            "後日談",      "Sequel",       "后话",
            "EWBS_03_G_08_01",   "",                                            "後日談",      "Sequel",       "后话",

            "EWBS_04_01_01_01",  "EWBS_HRD_titlebg001.jpg",    "第一章",      "Chapter 1",    "第一章",
            "EWBS_04_01_02_01",  "",                                            "第一章",      "Chapter 1",    "第一章",
            "EWBS_04_01_03_01",  "",                                            "第一章",      "Chapter 1",    "第一章",
            "EWBS_04_01_04_01",  "",                                            "第一章",      "Chapter 1",    "第一章",
            "EWBS_04_01_05_01",  "",                                            "第一章",      "Chapter 1",    "第一章",
            "EWBS_04_01_06_01",  "",                                            "第一章",      "Chapter 1",    "第一章",
            "EWBS_04_01_07_01",  "",                                            "第一章",      "Chapter 1",    "第一章",

            "EWBS_04_02_01_01",  "EWBS_HRD_titlebg002.jpg",    "第二章",      "Chapter 2",    "第二章",
            "EWBS_04_02_02_01",  "",                                            "第二章",      "Chapter 2",    "第二章",
            "EWBS_04_02_03_01",  "",                                            "第二章",      "Chapter 2",    "第二章",
            "EWBS_04_02_04_01",  "",                                            "第二章",      "Chapter 2",    "第二章",
            "EWBS_04_02_05_01",  "",                                            "第二章",      "Chapter 2",    "第二章",
            "EWBS_04_02_06_01",  "",                                            "第二章",      "Chapter 2",    "第二章",
            "EWBS_04_02_07_01",  "",                                            "第二章",      "Chapter 2",    "第二章",

            "EWBS_04_03_01_01",  "EWBS_HRD_titlebg003.jpg",    "第三章",      "Chapter 3",    "第三章",
            "EWBS_04_03_02_01",  "",                                            "第三章",      "Chapter 3",    "第三章",
            "EWBS_04_03_03_01",  "",                                            "第三章",      "Chapter 3",    "第三章",
            "EWBS_04_03_04_01",  "",                                            "第三章",      "Chapter 3",    "第三章",
            "EWBS_04_03_04_02",  "",                                            "第三章",      "Chapter 3",    "第三章",
            "EWBS_04_03_05_01",  "",                                            "第三章",      "Chapter 3",    "第三章",
            "EWBS_04_03_06_01",  "",                                            "第三章",      "Chapter 3",    "第三章",
            "EWBS_04_03_07_01",  "",                                            "第三章",      "Chapter 3",    "第三章",

            "EWBS_04_04_01_01",  "EWBS_HRD_titlebg004.jpg",    "第四章",      "Chapter 4",    "第四章",
            "EWBS_04_04_02_01",  "",                                            "第四章",      "Chapter 4",    "第四章",
            "EWBS_04_04_03_01",  "",                                            "第四章",      "Chapter 4",    "第四章",
            "EWBS_04_04_04_01",  "",                                            "第四章",      "Chapter 4",    "第四章",
            "EWBS_04_04_05_01",  "",                                            "第四章",      "Chapter 4",    "第四章",
            "EWBS_04_04_06_01",  "",                                            "第四章",      "Chapter 4",    "第四章",
            "EWBS_04_04_07_01",  "",                                            "第四章",      "Chapter 4",    "第四章",

            "EWBS_04_05_01_01",  "EWBS_HRD_titlebg005.jpg",    "第五章",      "Chapter 5",    "第五章",
            "EWBS_04_05_02_01",  "",                                            "第五章",      "Chapter 5",    "第五章",
            "EWBS_04_05_03_01",  "",                                            "第五章",      "Chapter 5",    "第五章",
            "EWBS_04_05_04_01",  "",                                            "第五章",      "Chapter 5",    "第五章",
            "EWBS_04_05_05_01",  "",                                            "第五章",      "Chapter 5",    "第五章",
            "EWBS_04_05_06_01",  "",                                            "第五章",      "Chapter 5",    "第五章",
            "EWBS_04_05_07_01",  "",                                            "第五章",      "Chapter 5",    "第五章",

            "EWBS_04_06_01_01",  "EWBS_HRD_titlebg006.jpg",    "第六章",      "Chapter 6",    "第六章",
            "EWBS_04_06_02_01",  "",                                            "第六章",      "Chapter 6",    "第六章",
            "EWBS_04_06_03_01",  "",                                            "第六章",      "Chapter 6",    "第六章",
            "EWBS_04_06_04_01",  "",                                            "第六章",      "Chapter 6",    "第六章",
            "EWBS_04_06_05_01",  "",                                            "第六章",      "Chapter 6",    "第六章",
            "EWBS_04_06_06_01",  "",                                            "第六章",      "Chapter 6",    "第六章",
            "EWBS_04_06_07_01",  "",                                            "第六章",      "Chapter 6",    "第六章",

            "EWBS_04_07_01_01",  "EWBS_HRD_titlebg007.jpg",    "第七章",      "Chapter 7",    "第七章",
            "EWBS_04_07_02_01",  "",                                            "第七章",      "Chapter 7",    "第七章",
            "EWBS_04_07_03_01",  "",                                            "第七章",      "Chapter 7",    "第七章",
            "EWBS_04_07_04_01",  "",                                            "第七章",      "Chapter 7",    "第七章",
            "EWBS_04_07_05_01",  "",                                            "第七章",      "Chapter 7",    "第七章",
            "EWBS_04_07_06_01",  "",                                            "第七章",      "Chapter 7",    "第七章",
            "EWBS_04_07_07_01",  "",                                            "第七章",      "Chapter 7",    "第七章",

            "EWBS_04_08_01_01",  "EWBS_HRD_titlebg008.jpg",    "発火の幕",    "Ignition",    "起火篇",
            "EWBS_04_08_02_01",  "",                                            "発火の幕",    "Ignition",    "起火篇",
            "EWBS_04_08_03_01",  "",                                            "発火の幕",    "Ignition",    "起火篇",
            "EWBS_04_08_04_01",  "",                                            "発火の幕",    "Ignition",    "起火篇",
            "EWBS_04_08_05_01",  "",                                            "発火の幕",    "Ignition",    "起火篇",
            "EWBS_04_08_06_01",  "",                                            "発火の幕",    "Ignition",    "起火篇",

            "EWBS_04_09_01_01",  "EWBS_HRD_titlebg009.jpg",    "種火の幕",    "Embers",      "余烬篇",
            "EWBS_04_09_02_01",  "",                                            "種火の幕",    "Embers",      "余烬篇",
            "EWBS_04_09_03_01",  "",                                            "種火の幕",    "Embers",      "余烬篇",
            "EWBS_04_09_04_01",  "",                                            "種火の幕",    "Embers",      "余烬篇",
            "EWBS_04_09_05_01",  "",                                            "種火の幕",    "Embers",      "余烬篇",
            "EWBS_04_09_06_01",  "",                                            "種火の幕",    "Embers",      "余烬篇",

            "EWBS_04_10_01_01",  "EWBS_HRD_titlebg010.jpg",    "紅蓮の幕",    "Crimson",     "燃烧篇",
            "EWBS_04_10_02_01",  "",                                            "紅蓮の幕",    "Crimson",     "燃烧篇",
            "EWBS_04_10_03_01",  "",                                            "紅蓮の幕",    "Crimson",     "燃烧篇",
            "EWBS_04_10_04_01",  "",                                            "紅蓮の幕",    "Crimson",     "燃烧篇",
            "EWBS_04_10_05_01",  "",                                            "紅蓮の幕",    "Crimson",     "燃烧篇",
            "EWBS_04_10_06_01",  "",                                            "紅蓮の幕",    "Crimson",     "燃烧篇",

            "EWBS_04_D_01_01",   "EWBS_HRD_titlebg090.jpg",    "遊戯談",      "Date",         "约会",
            "EWBS_04_D_02_01",   "",                                            "遊戯談",      "Date",         "约会",
            "EWBS_04_D_03_01",   "",                                            "遊戯談",      "Date",         "约会",
            "EWBS_04_D_04_01",   "",                                            "遊戯談",      "Date",         "约会",
            "EWBS_04_D_05_01",   "",                                            "遊戯談",      "Date",         "约会",
            "EWBS_04_D_06_01",   "",                                            "遊戯談",      "Date",         "约会",
            "EWBS_04_D_07_01",   "",                                            "遊戯談",      "Date",         "约会",
            "EWBS_04_D_08_01",   "",                                            "遊戯談",      "Date",         "约会",

            "EWBS_04_G_01_01",   "EWBS_HRD_titlebg099.jpg",    "後日談",      "Sequel",       "后话",
            "EWBS_04_G_02_01",   "",                                            "後日談",      "Sequel",       "后话",
            "EWBS_04_G_03_01",   "",                                            "後日談",      "Sequel",       "后话",
            "EWBS_04_G_04_01",   "",                                            "後日談",      "Sequel",       "后话",
            "EWBS_04_G_05_01",   "",                                            "後日談",      "Sequel",       "后话",
            "EWBS_04_G_06_01",   "",                                            "後日談",      "Sequel",       "后话",
            "EWBS_04_G_07_01",   "",                                            "後日談",      "Sequel",       "后话",
            "EWBS_04_G_08_01",   "",                                            "後日談",      "Sequel",       "后话",

            "EWBS_05_01_01_01",  "EWBS_TOD_titlebg001.jpg",    "第一章",      "Chapter 1",    "第一章",
            "EWBS_05_01_02_01",  "",                                            "第一章",      "Chapter 1",    "第一章",
            "EWBS_05_01_03_01",  "",                                            "第一章",      "Chapter 1",    "第一章",
            "EWBS_05_01_04_01",  "",                                            "第一章",      "Chapter 1",    "第一章",
            "EWBS_05_01_05_01",  "",                                            "第一章",      "Chapter 1",    "第一章",
            "EWBS_05_01_06_01",  "",                                            "第一章",      "Chapter 1",    "第一章",
            "EWBS_05_01_07_01",  "",                                            "第一章",      "Chapter 1",    "第一章",

            "EWBS_05_02_01_01",  "EWBS_TOD_titlebg002.jpg",    "第二章",      "Chapter 2",    "第二章",
            "EWBS_05_02_02_01",  "",                                            "第二章",      "Chapter 2",    "第二章",
            "EWBS_05_02_03_01",  "",                                            "第二章",      "Chapter 2",    "第二章",
            "EWBS_05_02_04_01",  "",                                            "第二章",      "Chapter 2",    "第二章",
            "EWBS_05_02_05_01",  "",                                            "第二章",      "Chapter 2",    "第二章",
            "EWBS_05_02_06_01",  "",                                            "第二章",      "Chapter 2",    "第二章",
            "EWBS_05_02_07_01",  "",                                            "第二章",      "Chapter 2",    "第二章",

            "EWBS_05_03_01_01",  "EWBS_TOD_titlebg003.jpg",    "第三章",      "Chapter 3",    "第三章",
            "EWBS_05_03_02_01",  "",                                            "第三章",      "Chapter 3",    "第三章",
            "EWBS_05_03_03_01",  "",                                            "第三章",      "Chapter 3",    "第三章",
            "EWBS_05_03_04_01",  "",                                            "第三章",      "Chapter 3",    "第三章",
            "EWBS_05_03_04_02",  "",                                            "第三章",      "Chapter 3",    "第三章",
            "EWBS_05_03_05_01",  "",                                            "第三章",      "Chapter 3",    "第三章",
            "EWBS_05_03_06_01",  "",                                            "第三章",      "Chapter 3",    "第三章",
            "EWBS_05_03_07_01",  "",                                            "第三章",      "Chapter 3",    "第三章",

            "EWBS_05_04_01_01",  "EWBS_TOD_titlebg004.jpg",    "第四章",      "Chapter 4",    "第四章",
            "EWBS_05_04_02_01",  "",                                            "第四章",      "Chapter 4",    "第四章",
            "EWBS_05_04_03_01",  "",                                            "第四章",      "Chapter 4",    "第四章",
            "EWBS_05_04_04_01",  "",                                            "第四章",      "Chapter 4",    "第四章",
            "EWBS_05_04_05_01",  "",                                            "第四章",      "Chapter 4",    "第四章",
            "EWBS_05_04_06_01",  "",                                            "第四章",      "Chapter 4",    "第四章",
            "EWBS_05_04_07_01",  "",                                            "第四章",      "Chapter 4",    "第四章",

            "EWBS_05_05_01_01",  "EWBS_TOD_titlebg005.jpg",    "第五章",      "Chapter 5",    "第五章",
            "EWBS_05_05_02_01",  "",                                            "第五章",      "Chapter 5",    "第五章",
            "EWBS_05_05_03_01",  "",                                            "第五章",      "Chapter 5",    "第五章",
            "EWBS_05_05_04_01",  "",                                            "第五章",      "Chapter 5",    "第五章",
            "EWBS_05_05_05_01",  "",                                            "第五章",      "Chapter 5",    "第五章",
            "EWBS_05_05_05_02",  "",                                            "第五章",      "Chapter 5",    "第五章",
            "EWBS_05_05_06_01",  "",                                            "第五章",      "Chapter 5",    "第五章",
            "EWBS_05_05_07_01",  "",                                            "第五章",      "Chapter 5",    "第五章",

            "EWBS_05_06_01_01",  "EWBS_TOD_titlebg006.jpg",    "第六章",      "Chapter 6",    "第六章",
            "EWBS_05_06_02_01",  "",                                            "第六章",      "Chapter 6",    "第六章",
            "EWBS_05_06_03_01",  "",                                            "第六章",      "Chapter 6",    "第六章",
            "EWBS_05_06_04_01",  "",                                            "第六章",      "Chapter 6",    "第六章",
            "EWBS_05_06_05_01",  "",                                            "第六章",      "Chapter 6",    "第六章",
            "EWBS_05_06_06_01",  "",                                            "第六章",      "Chapter 6",    "第六章",
            "EWBS_05_06_07_01",  "",                                            "第六章",      "Chapter 6",    "第六章",

            "EWBS_05_07_01_01",  "EWBS_TOD_titlebg007.jpg",    "第七章",      "Chapter 7",    "第七章",
            "EWBS_05_07_02_01",  "",                                            "第七章",      "Chapter 7",    "第七章",
            "EWBS_05_07_03_01",  "",                                            "第七章",      "Chapter 7",    "第七章",
            "EWBS_05_07_04_01",  "",                                            "第七章",      "Chapter 7",    "第七章",
            "EWBS_05_07_05_01",  "",                                            "第七章",      "Chapter 7",    "第七章",
            "EWBS_05_07_06_01",  "",                                            "第七章",      "Chapter 7",    "第七章",
            "EWBS_05_07_07_01",  "",                                            "第七章",      "Chapter 7",    "第七章",

            "EWBS_05_08_01_01",  "EWBS_TOD_titlebg008.jpg",    "発火の幕",    "Ignition",    "起火篇",
            "EWBS_05_08_02_01",  "",                                            "発火の幕",    "Ignition",    "起火篇",
            "EWBS_05_08_03_01",  "",                                            "発火の幕",    "Ignition",    "起火篇",
            "EWBS_05_08_04_01",  "",                                            "発火の幕",    "Ignition",    "起火篇",
            "EWBS_05_08_05_01",  "",                                            "発火の幕",    "Ignition",    "起火篇",
            "EWBS_05_08_06_01",  "",                                            "発火の幕",    "Ignition",    "起火篇",

            "EWBS_05_09_01_01",  "EWBS_TOD_titlebg009.jpg",    "種火の幕",    "Embers",      "余烬篇",
            "EWBS_05_09_02_01",  "",                                            "種火の幕",    "Embers",      "余烬篇",
            "EWBS_05_09_03_01",  "",                                            "種火の幕",    "Embers",      "余烬篇",
            "EWBS_05_09_04_01",  "",                                            "種火の幕",    "Embers",      "余烬篇",
            "EWBS_05_09_05_01",  "",                                            "種火の幕",    "Embers",      "余烬篇",
            "EWBS_05_09_06_01",  "",                                            "種火の幕",    "Embers",      "余烬篇",

            "EWBS_05_10_01_01",  "EWBS_TOD_titlebg010.jpg",    "紅蓮の幕",    "Crimson",     "燃烧篇",
            "EWBS_05_10_02_01",  "",                                            "紅蓮の幕",    "Crimson",     "燃烧篇",
            "EWBS_05_10_03_01",  "",                                            "紅蓮の幕",    "Crimson",     "燃烧篇",
            "EWBS_05_10_04_01",  "",                                            "紅蓮の幕",    "Crimson",     "燃烧篇",
            "EWBS_05_10_05_01",  "",                                            "紅蓮の幕",    "Crimson",     "燃烧篇",
            "EWBS_05_10_06_01",  "",                                            "紅蓮の幕",    "Crimson",     "燃烧篇",

            "EWBS_05_D_01_01",   "EWBS_TOD_titlebg090.jpg",    "遊戯談",      "Date",         "约会",
            "EWBS_05_D_02_01",   "",                                            "遊戯談",      "Date",         "约会",
            "EWBS_05_D_03_01",   "",                                            "遊戯談",      "Date",         "约会",
            "EWBS_05_D_04_01",   "",                                            "遊戯談",      "Date",         "约会",
            "EWBS_05_D_05_01",   "",                                            "遊戯談",      "Date",         "约会",
            "EWBS_05_D_06_01",   "",                                            "遊戯談",      "Date",         "约会",
            "EWBS_05_D_07_01",   "",                                            "遊戯談",      "Date",         "约会",
            "EWBS_05_D_08_01",   "",                                            "遊戯談",      "Date",         "约会",

            "EWBS_05_G_01_01",   "EWBS_TOD_titlebg099.jpg",    "後日談",      "Sequel",       "后话",
            "EWBS_05_G_02_01",   "",                                            "後日談",      "Sequel",       "后话",
            "EWBS_05_G_03_01",   "",                                            "後日談",      "Sequel",       "后话",
            "EWBS_05_G_04_01",   "",                                            "後日談",      "Sequel",       "后话",
            "EWBS_05_G_05_01",   "",                                            "後日談",      "Sequel",       "后话",
            "EWBS_05_G_06_01",   "",                                            "後日談",      "Sequel",       "后话",
            "EWBS_05_G_07_01",   "",                                            "後日談",      "Sequel",       "后话",
            "EWBS_05_G_08_01",   "",                                            "後日談",      "Sequel",       "后话",

            "",         ""
    } ;

/*
 * Runs the game frame by frame. The constructor turns cm's first byte buffer into 16-bit values
 * and starts at job 40. main() is called once per frame and passes control to the handler chosen
 * by job, which may set a new job; stp is reset whenever job changes. Each screen has fixed layout
 * and touch tables, and freejob releases the resources a screen built up. The other methods pack
 * svdt into cm.savework for saving, control sound through cm only while workdata.BgmOff is 0, and
 * split text into display lines.
 */

	/**
	 * While true, main runs dbg_menu instead of the job dispatch, and the per-frame fade, playtime
	 * and flag updates are skipped; dbg_menu sets it back to false once an entry is confirmed.
	 */
	public boolean dbgflg = false;
	private static int[] dbgjob = {0,10};

	/**
	 * Counts every main call, including debug-menu frames, while playtime counts only normal
	 * frames.
	 */
	public int ptm;


	/**
	 * Holds cm.dat[0] read as little-endian 16-bit values, so it has half as many entries as that
	 * byte array.
	 */
	public short[] dat;

	public  int[] sk;
	/**
	 * 2048 ints that save and load turn into 8192 bytes of cm.savework.
	 */
	public  int[] svdt;

	public String[] UrlLangTbl = {"jp/","en/","ch/"};
	/**
	 * LightingColorFilter multiplies each channel by the first colour over 255 and then adds the
	 * second. Here red is scaled by about half, green and blue are zeroed, and 128 is added to
	 * blue. BtnDIColFill scales all three channels by about half and adds nothing.
	 */
	LightingColorFilter BtnColFill = new LightingColorFilter(Color.rgb(128,0,0), Color.rgb(0,0,128));

	// 各画面の描画テーブル {番号, x, y, 0, 0, 幅, 高さ}
	public int[][] GMMenu_adrw_Tbl = {{0,0,0,0,0,agam_V_W,agam_V_H},{1,150,130,0,0,208,128},
			{2,436,130,0,0,208,128},{3,722,130,0,0,208,128},{5,150,318,0,0,208,128},
			{4,840,576,0,0,208,128},{6,436,318,0,0,208,128},{7,285,480,0,0,510,80},
			{8,599,498,0,0,50,45},{8,659,498,0,0,50,45},{8,719,498,0,0,50,45}};
	/**
	 * Every value here also appears as an id in the first column of GMMenu_adrw_Tbl, while ids 0,
	 * 7 and 8 are left out.
	 */
	public int[] GMMenu_TouchTbl = {1,2,3,5,4,6};
	public int[][] Conf_adrw_Tbl = {{0,0,0,0,0,agam_V_W,agam_V_H},{1,30,185,0,0,240,50},
			{2,280,180,0,0,190,60},{3,480,180,0,0,190,60},{4,30,265,0,0,240,50},
			{5,280,260,0,0,190,60},{6,480,260,0,0,190,60},{7,680,260,0,0,190,60},
			{8,880,260,0,0,190,60},{9,840,576,0,0,208,128},{10,30,345,0,0,240,50},
			{11,280,340,0,0,190,60},{12,480,340,0,0,190,60},{13,680,340,0,0,190,60},
			{14,30,105,0,0,240,50},{15,280,100,0,0,400,50},{16,280,95,0,0,40,60},
			{17,808,82,0,0,250,120},{18,32,584,0,0,380,120}};
	public int[][] Gall_adrw_Tbl = {{0,0,0,0,0,agam_V_W,agam_V_H},{1,160,100,0,0,300,200},
			{2,620,100,0,0,300,200},{3,160,330,0,0,300,200},{4,620,330,0,0,300,200},
			{5,840,576,0,0,208,128},{6,20,310,0,0,100,100},{7,960,310,0,0,100,100},
			{0,0,0,0,0,agam_V_W,agam_V_H}};
	public int[][] Save_adrw_Tbl = {{0,0,0,0,0,agam_V_W,agam_V_H},{1,20,80,0,0,500,155},
			{1,560,80,0,0,500,155},{1,20,245,0,0,500,155},{1,560,245,0,0,500,155},
			{1,20,410,0,0,500,155},{1,560,410,0,0,500,155},{2,840,576,0,0,208,128}};
	public int[] Save_TouchTbl = {1,2,3,4,5,6,7};
	public int[][] Main_adrw_Tbl = {{0,0,0,0,0,agam_V_W,agam_V_H},{1,650,200,0,0,380,120},
			{2,650,60,0,0,380,120},{3,650,340,0,0,380,120},{4,620,530,0,0,140,128},
			{5,770,530,0,0,140,128},{6,0,0,0,0,agam_V_W,agam_V_H},{7,920,530,0,0,140,128},
			{8,30,60,0,0,576,90},{9,30,182,0,0,576,90},{10,30,304,0,0,576,90}};
	public int[] Main_TouchTbl = {1,2,3,4,5,7,8,9,10};
	public int[][] ChrSel_adrw_Tbl = {{0,0,0,0,0,agam_V_W,agam_V_H},{2,840,576,0,0,208,128},
			{1,8,80,0,0,530,155},{1,542,80,0,0,530,155},{1,8,245,0,0,530,155},
			{1,542,245,0,0,530,155},{1,8,410,0,0,530,155},{1,542,410,0,0,530,155},
			{9,32,584,0,0,380,120}};
	public int[][] ChrMenu_adrw_Tbl = {{0,0,0,0,0,agam_V_W,agam_V_H},{1,840,576,0,0,208,128},
			{2,680,90,0,0,380,110},{3,145,584,0,0,380,120},{4,680,210,0,0,380,110},
			{5,680,330,0,0,380,110},{6,680,450,0,0,380,110},{7,80,480,0,0,510,80},
			{8,394,498,0,0,50,45},{8,454,498,0,0,50,45},{8,514,498,0,0,50,45},
			{15,578,293,0,0,400,200}};
	public int[][] Conf2_adrw_Tbl = {{0,0,0,0,0,agam_V_W,agam_V_H},{1,840,576,0,0,208,128},
			{2,120,260,0,0,200,200},{3,440,260,0,0,200,200},{4,760,260,0,0,200,200},
			{5,30,135,0,0,240,50},{6,280,130,0,0,190,60},{7,480,130,0,0,190,60},
			{8,680,130,0,0,190,60}};
	public int[][] Syousel_adrw_Tbl = {{0,0,0,0,0,agam_V_W,agam_V_H},{1,840,576,0,0,208,128},
			{2,60,220,0,0,180,100},{3,255,220,0,0,180,100},{4,450,220,0,0,180,100},
			{5,645,220,0,0,180,100},{6,840,220,0,0,180,100},{7,60,345,0,0,180,100},
			{8,255,345,0,0,180,100},{9,450,345,0,0,180,100},{10,645,345,0,0,180,100},
			{11,840,345,0,0,180,100},{12,60,470,0,0,180,100},{13,255,470,0,0,180,100},
			{14,450,470,0,0,180,100},{15,645,470,0,0,180,100},{16,840,470,0,0,180,100}};
	public int[][] Lang_adrw_Tbl = {{0,0,0,0,0,agam_V_W,agam_V_H},{1,30,185,0,0,240,50},
			{2,280,180,0,0,190,60},{3,480,180,0,0,190,60},{4,680,180,0,0,190,60},
			{5,390,552,0,0,300,128}};

	/**
	 * cm must already hold an even-length byte array in dat[0]; it is consumed and set to null, so
	 * a second agam built from the same cm would fail.
	 */
	public agam(acmn c) {
		cm = c;
		ca = c.ca;
		PsbBuf = new byte[6][];
        dat = new short[c.dat[0].length/2];

		// リトルエンディアンの2バイトを16bit値に変換
		 for (int i=0;i<c.dat[0].length;i+=2) {
            // The low byte is corrected from signed to 0..255. The high byte stays signed, but the
            // short cast keeps only 16 bits: bytes 0xFF, 0x80 give 255 | (-128<<8) = -32513, which
            // is 0x80FF. An odd length throws on the final i+1.
            int low= c.dat[0][i+0];
            int high= c.dat[0][i+1];

			if(low<0) low+=256;
            dat[i/2] = (short)(low | (high << 8));
		}
		
		c.dat[0] = null;

        // Job 40 is not matched in main, so the first frames go through sysmain to sysstart.
        job = 40;
        sk=new int[8];
        svdt=new int[2048];
        retjob=new int[30*2];
        workdata=new cworkdata();
        SPFileName = new String[3];
	}

	public void main() {

		ptm++;
		if (dbgflg == true) {
			dbg_menu();

		} else {
			// Saves job before dispatch so that a change made by any handler can be detected
			// below.
			int old = job;
			if      (job == 20) { Game_Main();	}
			else if (job == 23) { Conf_Main();	}
			else if (job == 22) { Title_Main();	}
			else if (job == 25) { Name_Main();	}
			else if (job == 26) { Gall_Main();	}
			else if (job == 28) { Save_Main();	}
			else if (job == 29) { Main_Main();	}
			else if (job == 30) { ChrSel_Main();}
			else if( job == 27) { ChrMenu_Main();	}
			else if (job == 31) { ChrSyo_Main();}
			else if (job == 32) { Conf_Main2();	}
			else if (job == 33) { Syousel_Main();	}
			else if (job == 34) { Hiki0_Main();}
			else if (job == 35) { Hiki1_Main();}
			else if (job == 36) { Asobi_Main();}
			else if (job == 37) { Yoku_Main();}
			else if (job == 38) { Otoi_Main();}
			else if (job == 39) { Asobi_B_Main();}
			else if (job == 10) { SceFileName ="test";
					// Sets up game work for scenario "test" and moves to job 20 in the same frame,
					// so Game_Main runs from the next frame with stp 0.
					Game_InitGameWork(0);
					job = 20;
			}
			else if( job ==15 ) {	Lang_Main();}
			else {sysmain(); }
			// A new handler always starts at step 0, even if the old one left stp elsewhere.
			if(job != old) stp = 0;
			cm.fadeloop();
			playtime++;
			// After every normal frame, bit 0x100 of cm.fg is set and bit 0x2 is cleared.
			cm.fg|=0x100;
			cm.fg&=~0x2;
		}
	}

	/**
	 * Sets bit 0x80 of cm.fg before and after the work. It frees images through cm.clrimg and
	 * sprites through delaspr, drops the draw lists and wrk, and clears the touch list. Counts go
	 * back to 0, so a second call only clears touches and sets the flag. Loops stop at count with
	 * !=, so a count must not exceed its array length.
	 */
	public void freejob() {
		cm.fg|=0x80;
		if (imcnt != 0) {
			for (int i = 0 ;i != imcnt; i++) {
				if (im[i] != null) {
					cm.clrimg(im,i) ;
				}
			}
			im = null;
			imcnt = 0;
		}
		if (spcnt != 0) {
			for (int i = 0; i != spcnt; i++) {
				if (sp[i] != null) {
					sp[i].delaspr();
					if(sp[i].wk!=null){
						sp[i].wk = null;
					}
					sp[i] =  null;
				}
			}
			sp = null;
			spcnt = 0;
		}

		if (dpcnt != 0) {
			for (int i = 0; i != dpcnt; i++) {
				if (dp[i] != null) {
					dp[i] = null;
				}
			}
			dp = null;
			dpcnt = 0;
		}
		if (fncnt != 0) {
			for (int i = 0; i != fncnt; i++) {
				if (fn[i] != null) {
					fn[i] = null;
				}
			}
			fn = null;
			fncnt = 0;
		}
		wrk = null;

			cm.touch_list_clr();
		cm.fg|=0x80;
	}


	/**
	 * Writes each svdt int as four little-endian bytes from savework offset 0; 0x01020304 is
	 * stored as 04 03 02 01. The result of cm.save() is returned unchanged.
	 */
	public int save() {		// データセーブ
		int k;
		k=0;
		for(int i=0;i!=svdt.length;++i) {
			cm.savework[k+0] = (byte)(svdt[i]&0xff);
			cm.savework[k+1] = (byte)((svdt[i]&0xff00)>>8);
			cm.savework[k+2] = (byte)((svdt[i]&0xff0000)>>16);
			cm.savework[k+3] = (byte)((svdt[i]&0xff000000)>>24);
			k+=4;
		}		
		return cm.save();
	}

	/**
	 * Reads only what is already in cm.savework without calling into cm, and always returns 1.
	 */
	public int load() {		// データロード
	
		int j,k;
		k=0;
		for(int i=0;i!=svdt.length;++i) {
			j= cm.savework[k+0]&0xff;
			// Each byte is masked after shifting, so its sign extension cannot spill into higher
			// bits: byte 0x80 read as -128 contributes 0x8000 here.
			j+=(cm.savework[k+1]<<8)&0xff00;
			j+=(cm.savework[k+2]<<16)&0xff0000;
			j+=(cm.savework[k+3]<<24)&0xff000000;
			svdt[i]=j;
			k+=4;
		}
		
		return 1;
	}
	
	public void playse(int pos,int n) {
		if(workdata.BgmOff!=0) return;
		if( cm.isplay[pos+1]!=0 ) {
		
			if( cm.seid[pos+1]==n ) {
				return;
			}
			// The value at setbl[id*2+1] decides priority. A sound playing at 3 blocks a new sound
			// at 3 and lets one at 5 through, so only a strictly higher value can interrupt
			// channel pos+1.
			if( acmn.setbl[cm.seid[pos+1]*2+1]>=acmn.setbl[n*2+1] ) {
				return;
			}
		}
		cm.se_play(pos+1,n);
	}
	
		public void playse(int n) {
		
			if(workdata.BgmOff!=0) return;
			// Uses channel 1 if it is idle, else channel 2 if that is idle; when both are busy
			// istr stays 1 and channel 1 is replaced.
			int istr=1;
			if (cm.isplay[1]==0) {
				istr=1;
			} else if( cm.isplay[2]==0 ) {
				istr=2;
			}
		
			cm.se_play(istr,n);
		}

	public void playbgm(int no) {
		playbgm(no,0);
	}
	public void playbgm(int no,int loop) {
		if(workdata.BgmOff!=0) {
			// While sound is off, only the requested number is stored in cm.bgmno.
			cm.bgmno = no;
			return;
		}
		// Bit 0x20 marks music as on; stopbgm clears it and passes -1.
		cm.fg |= 0x20;
		cm.bgm_play(no,loop);
	}	
	public void stopbgm() {
		cm.fg &= ~0x20;
		cm.bgm_play(-1);
	}
	public void play_sysse(int no) {
		if(workdata.BgmOff!=0) return;
		cm.se_play(3,no);
	}	
	public void SaveWorkData( ) {
		SaveWorkData(ca.context, workdata);
	}


	public  void playvoice( ) {
		// The random number is drawn even when sound is off or the voice channel is busy.
		int no = cm.getrand( 9) ;
		if(workdata.BgmOff!=0) return;
		if( cm.isplay[3]==0 )
			cm.voice_play(no);
	}

	/**
	 * con and data are ignored; the instance's own workdata is always saved.
	 */
	public void SaveWorkData(Context con,cworkdata data ) {

		workdata.save(this);
	}


	public cworkdata LoadWorkData(Context con) {
		return workdata;
	}

	public void LoadSaveData() {

		 NewSaveFlg = 0;
		GameWork = new int[30+5*10];
		EvtFlgBuf = new int[8];

		workdata.load(this);
		// Any isSave value other than 1234 is treated as no save: the data is reset, written back
		// at once and given the starting scenario name.
		if(workdata.isSave!=1234) {
			NewSaveFlg = 1;
			workdata.reset();
			workdata.save(this);
			SceFileName = "HGOY_00_01_01";
		}

 		// Runs after the load or reset, so fonts, words and resources follow the stored Lang.
 		cm.font_init(workdata.Lang);
		cm.word_decode(workdata.Lang);
		cm.SetResFile(workdata.Lang);
	}

		// 改行と表示幅 wmax で文字列を最大 lmax 行に分割する
		public String[] SplitLine(String inf,int lmax,int wmax) {

			String[] tmp = new String[lmax];
			String ss;

				String s  = inf.replaceAll("\r","");
				int m = 0;
				int st = 0, ed = 1;

				while(m != lmax)
				{
					if( ed >= s.length() )
					{
						if( st >= s.length() )
							tmp[ m ] = "";
						else if( cm.java_StrDotLength( s.substring( st, ed ) ) > wmax )
							tmp[ m ] = s.substring( st, --ed );
						else
							tmp[ m ] = s.substring( st, ed );
						st = ed;
						++m;
					}
					else{
						// A newline ends the line without being included, and ed jumps by 2 so the
						// next line's first candidate already holds one character.
						if( s.charAt(ed) == '\n' )
						{
							tmp[m] = s.substring(st,ed);
							st = ed+1;
							ed+=2;
							++m;
						}else{
							ss = s.substring(st,ed);
							// When adding the last character goes past wmax, the line ends before
							// it and that character starts the next line; an exact fit at wmax
							// includes it.
							if( cm.java_StrDotLength( ss ) > wmax )
							{
								tmp[m] = s.substring(st,ed-1);
								st = ed-1;
								++m;
							}
							else if( cm.java_StrDotLength( s.substring(st,ed) ) == wmax )
							{
								tmp[m] = s.substring(st,ed);
								st = ed;
								++m;
								++ed;
							}else{
								++ed;
							}
						}
					}
				}
			return tmp;
		}






    /**
     * Counts the delimiters first to size the array, then cuts. Only pieces followed by a
     * delimiter are kept: "a,b,c" and "a,b," both give {"a","b"}, and ",," gives {"",""}.
     */
    public String[] splitLine(String _str, int _delim) {

        int cnt = 0;
        int pos_s = 0;
        int pos_e = -1;

        while(true) {
            pos_e = _str.indexOf(_delim, pos_e + 1);
            if(pos_e == -1) {
                break;
            }else{
                cnt++;
            }
        }

        String[] list = new String[cnt];
        cnt = 0;
        while(true) {
            pos_e = _str.indexOf(_delim, pos_s);
            if(pos_e == -1) {
                break;
            }
            list[cnt] = _str.substring(pos_s, pos_e);
            pos_s = pos_e + 1;
            cnt++;
        }

        return list;
    }



	public void PrintMem()
	{	
	}

	private void dbg_menu() {
		if (dbgstp == 0) {
			dbgstp = 1;
			dbgfn = new adrw[dbgstr.length];
				int x = 540;
			// Rows are centred on x 540 and spaced 6*fhS apart, starting 3*fhS above 360; with fhS
			// 20 they are at y 300 and 420.
			int y = 360-cm.fhS*3;

			cm.touch_list_clr();
			for (int i = 0; i < dbgstr.length; i++) {
				dbgfn[i] = new adrw(dbgstr[i], x, y, Color.rgb(255, 255, 255), 1);
				// Each touch area spans the full 1080 width and is 4*fhS tall around its row, with
				// the row index as its id.
				cm.touch_list_set(0,y-cm.fhS*2,agam_V_W,cm.fhS*4,i);
				y += cm.fhS*6;
			}
			dbgsel = -1;

		} else if (dbgstp == 1) {
			boolean ok = false;
			// inf 1 picks the touched row, 2 clears the pick, and 3 confirms it; confirming with
			// nothing picked does nothing.
			if (cm.touch_id_inf==1) {
				dbgsel = cm.touch_id_sel;
			}
			else if ( cm.touch_id_inf==2 ) {
				dbgsel = -1;
			}
         	else if (cm.touch_id_inf==3) {
				ok = true;
			}
			if (ok && dbgsel >= 0) {
				for (int i = dbgfn.length - 1; i >= 0; i--) {
					if (dbgfn[i] != null) {
						dbgfn[i].s = null;
						dbgfn[i] =  null;
					}
				}
				dbgfn = null;

				dbgflg = false;
				dbgstp = 0;
				job = dbgjob[dbgsel];
				stp = 0;
				cm.touch_list_clr();
				return;
			}
		}
		// Also runs on the setup frame. It sets bit 1 of cm.fg and a black clear colour, then
		// draws the picked row white and the others grey.
		cm.fg |= 1;
		cm.cc = Color.rgb(0, 0, 0);
		for (int i = 0; i < dbgfn.length; i++) {

			{
				if (i == dbgsel) {
					(dbgfn[i]).c = Color.rgb(255, 255, 255);
				}
				else {
					(dbgfn[i]).c = Color.rgb(128, 128, 128);
				}
				cm.fn_set(dbgfn[i]);
			}
		}
	}
	/**
	 * Handles the jobs main does not match; values with no case here, such as 42 and 44, do
	 * nothing that frame.
	 */
	private void sysmain() {
		if( job == 40 ) sysstart();
		else if( job == 41 ) ResL_Main();	
		else if( job == 43 ) tushierrmain();	
		else if( job == 45 ) GetUserID();	
		else if( job == 46 ) sitemain();	
		else if( job == 47 ) splashmain();	
	}


/*
 * Runs the title, splash, account and in-game screens as step machines that are called repeatedly.
 * The field job picks the screen, stp is the step inside it, and gm_stp is the step inside
 * Game_Main. Each step reads shared state on cm (the fade counter, dialog result, touch and key
 * state), loads bitmaps into im or gm_im, queues adrw entries with cm.dl_set and moves its counter
 * forward. A game session needs this order: Game_InitGameWork, then Game_Main, whose step 0
 * allocates gm_dp and gm_im and loads the scene, then Game_Free. User-ID setup, MD5 hashing and
 * background action-log requests feed the same flow.
 */
	
	/**
	 * Created with 80 zeroed slots by Game_InitGameWork and read by index everywhere: [0] holds
	 * the chosen character, [27] the game mode, [29] replay state, [20] the current script row,
	 * [34] gates the title card, and [3], [4], [6], [9], [13], [22] switch layers on and off in
	 * Game_Main.
	 */
	public int []GameWork;
	






	/**
	 * Virtual screen size; the layout constants below and the full-screen touch area
	 * (0,0,1080,720) are measured against it.
	 */
	final static int agam_V_W = 1080;
	final static int agam_V_H = 720;

	final static int agam_MsgBoxT = 590;
	final static int agam_MsgBoxH = 130;

	final static int agam_NvBoxX = 8;
	final static int agam_NvBoxY = 8;
	final static int agam_BnBoxX = 912;

	final static int agam_ChoiceEvtWB = 640;
	final static int agam_ChoiceEvtHB = 80;
	/**
	 * (1080 - 640) / 2 = 220, which centres the 640-wide choice buttons.
	 */
	final static int agam_ChoiceEvtX = (agam_V_W - agam_ChoiceEvtWB) / 2;
	final static int agam_ChoiceEvtWT = 540;

	/**
	 * (1080 - 300) / 2 = 390, which centres the 300x200 emote image drawn at y 210.
	 */
	final static int agam_EmoX = (agam_V_W - 300) / 2;
	final static int agam_EmoY = 210;

	/**
	 * Game_Main writes 24 into slots 23 and 28 before it enters the config and save screens, and
	 * 24 is also the value Conf_Main and Save_Main return to hand control back.
	 */
	public int [] retjob;	//折り返す所を記録しておく配列

	/**
	 * SetEvtRes still sees this flag, because Game_Main step 0 runs SetEvtRes before it clears the
	 * flag and calls SetLoadGame.
	 */
	public int LoadGameFlg;		//有効になると、時ロード開始します。





	private void sysstart() {
		// Save data is loaded before any later screen reads workdata.
		LoadSaveData();
		job = 45;	//カスタマイズ、言語切替
	}
	
	private void sitemain(){
		//サイトいくだけ
		if (stp == 0) {
			// Acts only at stp 0 and hands control straight back to nextjob, so stp is never
			// advanced here.
			Uri uri = Uri.parse("");
			Intent i = new Intent(Intent.ACTION_VIEW, uri);
			cm.ca.context.startActivity(i);
			job = nextjob;
		}
	}
	
	public void gosite(String url){
		// If no installed app can handle the view intent, startActivity throws
		// ActivityNotFoundException to the caller.
		Uri uri = Uri.parse(url);
		Intent i = new Intent(Intent.ACTION_VIEW, uri);
		cm.ca.context.startActivity(i);
	}
	
    public void splashmain() {
        // Step 0 loads three images and shows im[0]. Steps 2 and 4 hold each image for 40 calls,
        // counted in wrk[0], and then start fade mode 1. Steps 3 and 13 wait for the fade to end,
        // swap in im[2] and then im[1], and start fade mode 0. Step 14 waits for bit 2 of cm.kt.
        // stp jumps 0 to 2 and 4 to 13; step 23 waits for the fade that step 14 starts and
        // goes on to job 22.
        if (stp == 0) {
        	imcnt=3;
        	im=new Bitmap[imcnt];
        	dpcnt=2;
        	dp = new adrw[dpcnt];
        	
            cm.getimg(im, 0, 41,0);
            cm.getimg(im, 1, 146,0);
            cm.getimg(im, 2, 147,0);

            dp[0] = new adrw(im[0], 0, 0, 0, 0, agam_V_W, agam_V_H, 0,0);

            wrk = new int[1];

            cm.fadeinit(0, 30, Color.rgb(255, 255, 255));
            stp = 2;
        } else if (stp == 2) {
            wrk[0]++;
            if (wrk[0] >= 40) {
                cm.fadeinit(1, 30, Color.rgb(255, 255, 255));
                stp = 3;
            }
        } else if (stp == 3) {
            if (cm.fadecnt == 0) {
                dp[0].m=im[2];
                cm.fadeinit(0, 30, Color.rgb(255, 255, 255));
                // The counter is reset so that step 4 holds the second image for a full 40 calls.
                wrk[0] = 0;
                stp = 4;
            }
        }  else if (stp == 4) {
            wrk[0]++;
            if (wrk[0] >= 40) {
                cm.fadeinit(1, 30, Color.rgb(255, 255, 255));
                stp = 13;
            }
        }  else if (stp == 13) {
            if (cm.fadecnt == 0) {
                dp[0].m=im[1];
                cm.fadeinit(0, 30, Color.rgb(255, 255, 255));
                stp = 14;
            }
        } else if (stp == 14) {
            if (cm.fadecnt == 0) {
               if ((cm.kt & 2) != 0) {
                    stp = 23;
                    cm.fadeinit(1, 30, Color.rgb(255, 255, 255));
                }
            }
        }else if (stp == 23) { //開始画面へ折り返し
            if (cm.fadecnt == 0) {
                //フリー
                job = 22;
                // The early return skips the draw below, because freejob runs before it.
                freejob();
                return;
            }
        }
        // dp[0] is queued on every call, so the current splash image stays on screen through each
        // fade.
        if(dp!=null)
        cm.dl_set(dp[0]);
        cm.cc = Color.rgb(255, 255, 255);
        cm.fg |= 0x01;
    }

    public void dispbg() {
    }
    
    public String GetApiErrSt(){
		String ss;
		
		// Maps cm.herr_ret to a message: -3 gives st[104], -2 gives st[103], -1 gives the saved
		// HttpErrMsg, and any other value, including 0, falls through to st[105]. For example, a
		// failed user-ID request leaves -3 and shows st[104].
		switch( cm.herr_ret ){
		case -3:	//回線異常
			ss = cm.st[104];
			break;
		case -2:	//MD5不正
			ss = cm.st[103];
			break;
		case -1:	//connect failed
			ss = HttpErrMsg;
			break;
		default:
			ss = cm.st[105];
			break;
		}
		return ss;
    }
    
    //API異常時表示
	public void tushierrmain(){
		
		// Step 0 replaces the progress dialog with the error dialog. stp then stays at 1, so ca.qa
		// = 4 is set again on every call while dialogok is 1.
		if( stp == 0 ){
			cm.closepdialog();

			cm.showdialog(cm.st[53],GetApiErrSt());
			stp = 1;
		}
		else
		if( stp == 1 ){
			//OKタップ時
			if( cm.dialogok == 1 ){
				//TOPへ
				ca.qa = 4;
			}
		}
	}
	
    public void GetUserID(){
    	int t;
    	//API用のユーザを取得する
    	if((t = stp) == 0)
    	{
    	    // A stored ID skips the request. The method returns here, so step 1 runs on the next
    	    // call and the error check at the end is not reached.
    	    if (cm.java_strlength(workdata.UserID) != 0) {
    	    	stp = 1;	//次へ
    	    	return;
    	    }
    	    
            //ユーザIDを取得する
            String url = "http://api.example/bin/create_user.php?appid=YOUR_APP_ID";
            String rst;
            byte [] dt;

            // Cleared first so that only a failure in this call can send job to 43 at the end.
            cm.herr_ret = 0;
            dt = cm.showretryhttpdialog( url);
            if (dt == null) {
            	cm.herr_ret = -3;	//回線異常
            } else {
                rst = new String(dt);
                // The response must read "OK,<id>,". For example, "OK,abc," splits into two fields
                // and stores "abc". A single field, or any first field other than OK, counts as
                // -3; java_strequals returns 0 on a match, as it is used here.
                String[] ss = splitLine(rst, ',');
                //成功時はOKで返ってくる
                if (ss == null || ss.length <= 1) {
                	cm.herr_ret = -3;	//回線異常
                } else {
                    if (cm.java_strequals(ss[0], "OK") == 0) {
                    	workdata.UserID = ss[1];
                        SaveWorkData();
                    	stp = 1;	//次へ
                    } else {
                    	cm.herr_ret = -3;	//回線異常
                    }
                }
            }
    	}
    	else
    	if( t == 1 ){
            // Two hex digests are built from the same prefix plus the user ID, and the second also
            // gets "pass" appended. Only a non-null secret lets control leave for job 41, or 15
            // when NewSaveFlg is set.
            String useid = Conv_MD5("YOUR_APP_ID" + workdata.UserID);
            String pass = Conv_MD5("YOUR_APP_ID" + workdata.UserID + "pass");
            ca.am.SetKillSys(useid, pass,workdata.Lang);
            SecretID = GetSecret(workdata.UserID);
            cm.closepdialog();
            if (SecretID != null) {
            	job = 41;
            	if( NewSaveFlg != 0 ){
                    job = 15;
            	}
                return;
            } else {
            	cm.herr_ret= -3;	//回線異常
            }
    	}
        // Reached only on a failed path, because both success paths return first.
        if (cm.herr_ret != 0) {
        	//回線エラー　
        	job = 43;
        }
    }

		//文字列MD5化
		public String Conv_MD5(String str)
		{
			String md5;
			MessageDigest md;

			try {
				// Each digest byte is masked with 0xff and printed as two lowercase hex digits, so
				// -1 becomes "ff" and 5 becomes "05", for 32 characters in all. If MD5 is
				// unavailable, an empty string is returned.
				md = MessageDigest.getInstance("MD5");
				md.update(str.getBytes());
				byte[] digest = md.digest();
				StringBuffer buf = new StringBuffer();
				for (int i=0; i<digest.length; i++) {
					buf.append(String.format("%02x", digest[i]&0xff));
				}
				md5 = buf.toString();
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
				md5 = "";
			}
			return md5;
		}
		
		/**
		 * actno indexes this table, so SetActLog and SetActLogUrl accept only 0 to 3, and any
		 * other value throws ArrayIndexOutOfBoundsException.
		 */
		String [] actstr = { "start", "buy", "banner", "info" };
		public void SetActLog (int actno, int param0, int param1) {
			//アクションログ
			String url;
			
			// The user ID is sent only as its MD5 hash, and the current millisecond time is
			// appended.
			url = "http://api.example/bin/actionlog.php?appid=YOUR_APP_ID&xuuid=" + Conv_MD5(workdata.UserID) + "&action="+ actstr[actno] +"&param0=" + param0 + "&param1="+param1+"&msec=" + System.currentTimeMillis();
			SetActLog( url);
		}
		
		public void SetActLogUrl (int actno, String linkurl) {
			//アクションログ(URLを送る場合)
			String url;
			String uurl = "";

			//エンコードする
			try {
				// If encoding throws, uurl keeps its initial value and param0 goes out with no
				// content.
				uurl = URLEncoder.encode(linkurl, "UTF-8") ;
			} catch (UnsupportedEncodingException e) {
			    e.printStackTrace();
			}

			url = "http://api.example/bin/actionlog.php?appid=YOUR_APP_ID&xuuid=" + Conv_MD5(workdata.UserID) + "&action="+ actstr[actno] +"&param0=" + uurl + "&msec=" + System.currentTimeMillis();
			SetActLog( url);
		}
		
		//API送付用

		/**
		 * API送り   //スレッド復帰せず叩くだけ
		 *
		 * @param url (String)送信URLパラメタ付き
		 */
		public void SetActLog(final String url) {
		    // Anything inside the run() method will execute on the UI thread
		    ((Activity)cm.ca.context).runOnUiThread(new Runnable(){
		        public void run() {
    
		    		// The task is started from the UI thread through runOnUiThread. No result
		    		// comes back: doInBackground returns null and onPostExecute does nothing, so
		    		// callers never learn whether the log was delivered.
		    		new AsyncTask<Void, Void, String>() {
			
		    			@Override
		    			protected void onPreExecute() {
			
		    			}
			
		    			@Override
		    			protected String doInBackground(Void... params) {
			
		    				boolean Ex=false;
			
		    			    int tc=0;
		    				// Up to three attempts are made. Success sets tc to 3 and ends the
		    				// loop. Each failure sleeps 2000 ms and adds 1, so three failures give
		    				// tc 0, 1, 2, 3 and stop, and fail, fail, succeed costs 4 seconds of
		    				// sleep.
		    				while (tc != 3)
		    				{
		    					cm.http.start( url, null);
			
		    					// Busy-waits on the shared cm.http object, giving up the thread
		    					// between polls until the request finishes.
		    					while (!cm.http.isDone()) {
		    						try {
		    							Thread.yield();
		    						} catch (Exception e) {
			
		    						}
		    					}
			
		    					byte[] body = null;
		    					if (cm.http.isOK()) {
		    						body = cm.http.get();
		    					}
			
		    					Ex=false;
		    					// Only a missing body counts as failure. A non-OK status leaves
		    					// body null and therefore triggers a retry.
		    					if( body == null ) Ex=true;
		    					else tc = 3;
			
		    					if (Ex) {
		    						Ex=false;
		    						try {
		    							//失敗
		    							Thread.sleep(2000);
		    						} catch (Exception e) {}
		    						tc++;
		    					}
		    				}
			
		    				return null;
			
		    			}
			
		    			@Override
		    			protected void onPostExecute( String msg) {
		    				
		    			}
			
		    		}.execute();
		    	
		        }
		    });
		}


    public void Game_Main() {
        int proc,t;
        // proc is a snapshot of gm_stp, so a change made during this call takes effect on the next
        // call. Step 0 sets gm_stp to 1 but still falls through to the drawing code at the end.
        proc = gm_stp;
        // Cleared on every call and set back to 1 only in steps 1 and 2 and when the menu resumes.
        cm.layflg = 0;

        if (proc == 0) {
            gm_dpcnt = 128;
            gm_dp = new adrw[gm_dpcnt];

            gm_imcnt = 32;
            gm_im = new Bitmap[gm_imcnt];
        	// Order matters here: EvtInit needs the arrays just allocated, ClrEvtRes drops the old
        	// script, and SetEvtRes reloads it and may switch gm_stp to 8 for the title card.
        	stopbgm();
            EvtInit();
            ClrEvtRes();
            SetEvtRes();
            
            if( LoadGameFlg != 0 ){
                LoadGameFlg = 0;
                // When SetEvtRes has already chosen the title card (step 8), restoring the save is
                // skipped here. The flag is still cleared.
                if( gm_stp != 8 ){
                	SetLoadGame();
                }
            }
            cm.InitMsgLog();
            
            cm.MsgLogFlg = 1;
            // Advances only if neither SetEvtRes nor SetLoadGame moved the step away from 0.
            if( gm_stp == 0 ){
            	gm_stp = 1;
            }
        }
        
        
        if( proc == 8 ){
        	if( cm.fadecnt == 0 ){
        		//＠＠タップの検証
        		if( cm.touch_id_inf == 3 ){
        			// Step 8 shows the title card until the fade is done and the touch result
        			// equals 3. It then clears GameWork[34] so a later reload does not show the
        			// card again, and fades out to step 9.
        			GameWork[34] = 0;
        			play_sysse(0);
        			cm.fadeinit(1, 15, Color.rgb(0, 0, 0));
            		gm_stp = 9;
        		}
        	}
            if (gm_dp[0].m != null) {
                cm.dl_set(gm_dp[0]);
            }
            cm.fg |= 0x01;
            cm.cc = Color.rgb(0, 0, 0);
        	
        }else if( proc == 9 ){
        	//メニュー復活
        	if( cm.fadecnt == 0 ){
        		//クリア
        		cm.clrimg(gm_im,0);
        		// Frees the title bitmap in slot 0 and restores the default touch areas before
        		// event processing at step 1.
        		gm_dp[0].m = null;
        		SetEvtTouchDef();
        		gm_stp = 1;
        	}
            if (gm_dp[0].m != null) {
                cm.dl_set(gm_dp[0]);
            }
        }else if( proc == 10 ){
        	//データ保存
        	
            String ss = String.format(cm.st[86], ScriptTbl[OldScrNo*5+2 + workdata.Lang]);
            // The prompt names the previous script, taken from ScriptTbl row OldScrNo, column 2 +
            // Lang. Rows have five columns, so Lang has to stay within the last three.
            cm.showseldialog(cm.st[59], ss);
        	gm_stp = 11;
        	
        }else if( proc == 11 ){
        	//リターン前確認
        	if( cm.dialogok == 1 ){
        		// Yes enters the save screen with SaveFlg set. No re-shows the title bitmap and
        		// fades back into step 8.
        		retjob[28] = 24;
            	stp = 0;
            	SaveFlg = 1;
        		gm_stp = 12;
            }
        	if( cm.dialogok == 2 ){
        		//保存しない場合途中に戻る
                gm_dp[0].m = gm_im[0];
                cm.fadeinit(0, 15, Color.rgb(0, 0, 0));
                gm_stp = 8;
        	}
        	
        }else if( proc == 12 ){
        	//セーブデータ
        	if((t = Save_Main()) == 24){
            	// After saving, control returns to the title card at step 8, with the full-screen
            	// touch area registered again.
            	stp = 0;
                gm_dp[0].m = gm_im[0];
                gm_stp = 8;
                cm.touch_list_set(0,0,agam_V_W,agam_V_H,0);
                cm.fadeinit(0, 15, Color.rgb(0, 0, 0));
        	}
        }else{
            if( proc == 1 ){
                cm.layflg = 1;
        		ChkEvt();
            }
            if( proc == 4 ){
            	//フェードアウト後復帰
            	if( cm.fadecnt == 0 ) {
            		// Step 4 waits for the fade, hides every emote player (-1) and returns to the
            		// menu at step 3.
            		Evt_ShowEmotePlayer(-1,false);
            		stp = 0;
            		//復帰
            		gm_stp = 3;
            	}
            }
            if( proc == 3 ){
            	//パラメタメニュー動作ルート
            	if((t = GMMenu_Main())==20){
                    // Menu results: 20 resumes events at step 1, 23 opens config (step 5), 28
                    // opens save (step 6), and 29 frees the game and leaves for job 29. Steps 3,
                    // 5 and 6 do not draw the game layer.
                    cm.layflg = 1;
            		SetEvtTouchDef();
            		Evt_ShowEmotePlayer(-1,true);
            		cm.fadeinit(0, 15, Color.rgb(0, 0, 0));
            		gm_stp = 1;
            	}
            	if( t == 23 ){
            		retjob[23] = 24;
            		cm.fadeinit(0, 15, Color.rgb(0, 0, 0));
            		stp = 0;
            		gm_stp = 5;
            	}
            	if( t == 28 ){
            		retjob[28] = 24;
            		cm.fadeinit(0, 15, Color.rgb(0, 0, 0));
            		stp = 0;
            		gm_stp = 6;
            	}
            	if( t == 29 ){
            		stopbgm();
            		//フリーしとく
            		Game_Free();
            		playbgm(0);
            		job = 29;
            	}
            } else {
                if( proc == 2 ){
                    cm.layflg = 1;
                	//ダイアログ復帰
                	if( cm.dialogok == 1 ){
                		// Step 2 stays put until the dialog reports OK.
                		gm_stp = 1;
                	}
                }
                if( proc == 5 ){
                	//コンフィグ行動ルート
                	if((t = Conf_Main()) == 24){
                		cm.fadeinit(0, 15, Color.rgb(0, 0, 0));
                		stp = 0;
                		gm_stp = 3;
                	}
                } else if( proc == 6 ){
                	//セーブデータ
                	if((t = Save_Main()) == 24){
                		// Save_Main returning 24 goes back to the menu, but a pending load keeps
                		// step 6 instead. When Save_Main returns 20 outside save mode, the game is
                		// freed and restarted at step 0, which then consumes LoadGameFlg.
                		cm.fadeinit(0, 15, Color.rgb(0, 0, 0));
                		stp = 0;
                		gm_stp = 3;
                	}
                	if( LoadGameFlg != 0 ){
                		gm_stp = 6;	//ロードがある奴
                	}
                	if( SaveFlg == 0 ){
                    	if( t == 20 ){
                    		stopbgm();
                    		Game_Free();
                    		stp = 0;
                    		gm_stp = 0;
                    	}
                	}
                } else if( proc == 7 && cm.fadecnt == 0 ){
                    //終了時の復帰先設定＠＠
            		//復帰、リターン先
            		stopbgm();
            		//フリー
            		Game_Free();
            		// Step 7 acts only once the fade is done, and until then it keeps drawing.
            		// Mode 1 returns to job 22, modes 2 and 3 to job 30, and mode 4 to job 27 with
            		// GameWork[29] set to 2. Any other mode keeps job 27.
            		job = 27;
            		if(GameWork[27] == 2 ){		//依頼モード
            			job = 30;
            		}
            		if(GameWork[27] == 3 ){		//フリーモード
            			job = 30;
            		}
            		if( GameWork[27] == 4 ){	//リプレイモード
            			GameWork[29] = 2;		//結果再生
            			job = 27;
            		}
            		if(GameWork[27] == 1 ){		//ストーリーモード
            			job = 22;
            		}
            		playbgm(0);
                } else {
                    if( proc == 13 ){
                    	//リザルトオーバー
                    	if( cm.fadecnt == 0 ){
                    		stopbgm();
                    		if( GameWork[0] == 5 ){
                    			// The result message depends on the character: 5 gets st[93], all
                    			// others st[92].
                    			cm.showdialog("", cm.st[93] );
                    		}
                    		else{
                    			cm.showdialog("", cm.st[92] );
                    		}
                    		gm_stp = 14;
                        }
                    }
                    else if( proc == 14 ){
                    	if( cm.dialogok != 0 ){
                    		gm_stp = 15;
                        }
                    }
                    else if( proc == 15 ){
                        // With no secret, or when SaveTusin returns 0, the error pair
                        // st[53]/st[54] is shown. Otherwise st[59]/st[88] is shown. Every outcome
                        // waits at step 16 for OK and then leaves through step 7.
                        SecretID = GetSecret(workdata.UserID);
                        if (SecretID == null) {
                        	cm.showdialog(cm.st[53],cm.st[54] );
                        	gm_stp = 16;
                        }
                        else{
                            //セーブテーブル＠＠
                        	if( SaveTusin() == 0 ){
                            	cm.showdialog(cm.st[53],cm.st[54] );
                            	gm_stp = 16;
                        	}
                        	else{
                            	cm.showdialog(cm.st[59],cm.st[88] );
                            	gm_stp = 16;
                        	}
                        }
                    }
                    else if( proc == 16 ){
                    	if( cm.dialogok == 1 ){
                    		gm_stp = 7;
                        }
                    }

                    // Draw order is background [0], the three standing pictures [2..4], the text
                    // layer [1], and then the overlays, so later entries are drawn over earlier
                    // ones.
                    if (gm_dp[0].m != null) {
                        cm.dl_set(gm_dp[0]);
                    }
            		for(t=0;t != 3;t++){
                        if (gm_dp[2+t].m != null) {
                            cm.dl_set(gm_dp[2+t]);
                        }
            		}
                    if (gm_dp[1].m != null) {
                        cm.dl_set(gm_dp[1]);
                    }

            		if( GameWork[6] == 0 ){
            			if( GameWork[22] == 0 ){
                    		//メッセージウインドウ
                			if( GameWork[3] != 0 ){
                				// The window colour is rebuilt on every call, so a change to
                				// MsgWindAlpha shows at once. The name plate [6] is drawn only
                				// while GameWork[9] is set.
                				if( GameWork[9] != 0 ){
                					cm.dl_set(gm_dp[6]);
                				}
                				
                				gm_dp[5].c = Color.argb(workdata.MsgWindAlpha, 0, 0, 0);
                                cm.dl_set(gm_dp[5]);
                			}
                                
            				// Outside story mode, the four nav buttons [15..18] are shown, or the
            				// emote [20] when GameWork[4] is set. A nonzero GameWork[13] also adds
            				// the dim layer [21].
            				if( GameWork[27] != 1 ){
            					if( GameWork[4] == 0 ){
                            		cm.dl_set(gm_dp[15]);
                            		cm.dl_set(gm_dp[16]);
                            		cm.dl_set(gm_dp[17]);
                            		cm.dl_set(gm_dp[18]);
            					}
            					else{
            						cm.dl_set(gm_dp[20]);
            					}
            				}
                			
                            if( GameWork[13] != 0 ){
                            	//リザルト＠＠
                            	cm.dl_set(gm_dp[21]);
                            }
                		}
            			
            			//選択肢ウインドウ
                    	for(t = 0; t != GameWork[13]; t++) {
                            // GameWork[13] is the choice count. Only four button and text pairs
                            // ([7..10] and [11..14]) are built, so the count must stay between 0
                            // and 4.
                            cm.dl_set(gm_dp[7+t]);
                    		cm.dl_set(gm_dp[11+t]);
                    	}
                    	
                        cm.msg_ctrl( 3);
            		}

                    cm.fg |= 0x01;
                    cm.cc = Color.rgb(0, 0, 0);
                }
            }
        }

    }
    
    public void Game_Free() {

        // Zeroing the counts makes a second call skip both loops. Game_Main step 0 has to allocate
        // the arrays again before any drawing.
        cm.fg |= 0x80;

        if (gm_imcnt != 0) {
            for (int i = 0; i != gm_imcnt; i++) {
                if (gm_im[i] != null)
                    cm.clrimg(gm_im, i);
            }

            gm_im = null;
            gm_imcnt = 0;
        }

        if (gm_dpcnt != 0) {
            for (int i = 0; i != gm_dpcnt; i++) {
                if (gm_dp[i] != null) {
                    gm_dp[i] = null;
                }
            }

            gm_dp = null;
            gm_dpcnt = 0;
        }
        
        Evt_DelEmotePlayer(-1);

        cm.layflg = 0;
        cm.MsgLogFlg = 0;
    }

    //スタートくん
    void Game_InitGameWork(int gamemode) {
    	// Every session starts with all 80 slots at zero, so flags from the previous game are
    	// dropped. Setting gm_stp to 0 makes the next Game_Main call rebuild resources, and the
    	// three picture names line up with gm_dp[2..4].
    	GameWork = new int[80];
    	GameWork[0] = SelChr;
    	GameWork[27] = gamemode;
    	if( gamemode == 4 ){
    		GameWork[29] = 1;	//リプレイモード
    	}
    	gm_stp = 0;
    	BUFileName = null;
    	BGFileName = null;
    	SPFileName = new String[3];
    }

    //文字列取得
    private String GetStringData(int dpos) {
        // Reads bytes from dpos up to the first zero byte and decodes them with the platform
        // default charset. For example, three nonzero bytes followed by 0 give a string of length
        // 3. A zero at dpos gives "".
        int i;
        int max;

        max = 0;
        while ((BaseEvtData[dpos + max] & 0xff) != 0) {
            max++;
        }
        if (max == 0) {
            //0文字だよ
            return "";
        }
        byte[] bytes = new byte[max];
        for (i = 0; i != max; i++) {
            bytes[i] = BaseEvtData[dpos + i];
        }
        return new String(bytes);
    }

    private void ClrEvtRes() {
    	BaseEvtData = null;
    	SceMsgBuf = null;

        // BaseEvtData stays null until SetEvtRes reloads it, so event reads must wait for that
        // call.
        EvtData = new int[8];

        EvtSPWCnt = 0;

        cm.fg |= 0x80;
    }

    private void SetCapEvt(int capno) {
        //キャプションイベント？
        for (int i = 0; i != 8; i++) {
            // Zeroes all eight words, then marks word 1 and stores the caption number in word 3.
            EvtData[i] = 0;
        }
        EvtData[1] = 1;
        EvtData[3] = capno;
    }
    
    
    public void ChgEvtModeLang() {
    	// Needs gm_dp and gm_im to exist, which means EvtInit has run. The emote image in slot 12
    	// is reloaded and [20] is pointed at the new bitmap.
    	cm.clrimg(gm_im, 12);
        cm.getimg(gm_im, 12, 13,0);
    	gm_dp[20].m = gm_im[12]; 
    }

    public void EvtInit() {
    	int t;
        // Bitmap slots 5 to 12 are filled from resources 6 to 13. The adrw entries below hold
        // these references, so the loads must come first.
        cm.getimg(gm_im, 6, 7,0);	//選択肢ボタン
        cm.getimg(gm_im, 5, 6,0);	//柄部
        cm.getimg(gm_im, 7, 8,0);
        cm.getimg(gm_im, 8, 9,0);
        cm.getimg(gm_im, 9, 10,0);
        cm.getimg(gm_im, 10, 11,0);
        cm.getimg(gm_im, 11, 12,0);
        cm.getimg(gm_im, 12, 13,0);

        gm_dp[5] = new adrw(0,agam_MsgBoxT, 0, 0, agam_V_W,agam_MsgBoxH, 3,2, Color.argb(workdata.MsgWindAlpha, 0, 0, 0));
        // Nav buttons sit at y 8. [17] and [18] are at x 8 and 104 on the left, and [16] and [15]
        // at x 912 and 1008 on the right.
        gm_dp[15] = new adrw(gm_im[7],agam_BnBoxX + (96*1),agam_NvBoxY , 0, 0, 64,64, 4,0);
        gm_dp[16] = new adrw(gm_im[8],agam_BnBoxX + (80*0),agam_NvBoxY , 0, 0, 64,64, 4,0);
        gm_dp[17] = new adrw(gm_im[9],agam_NvBoxX + (96*0),agam_NvBoxY , 0, 0, 64,64, 4,0);
        gm_dp[18] = new adrw(gm_im[10],agam_NvBoxX + (96*1),agam_NvBoxY, 0, 0, 64,64, 4,0);
        
        //リザルト時のエモート＠＠
        gm_dp[20] = new adrw(gm_im[12],agam_EmoX,agam_EmoY, 0, 0, 300,200, 3,0);
        
        
        gm_dp[0] = new adrw((Bitmap) null, 0, 0, 0, 0, agam_V_W,agam_V_H, 0,0);
        gm_dp[1] = new adrw((Bitmap) null,0,0, 0,0, agam_V_W,agam_V_H, 1,0);	//文字＠＠
        
        for (t = 0; t != 3; t++) {
            gm_dp[2+t] = new adrw((Bitmap) null, 0, 0, 0, 0, 0, 0, 1,0);	//立ち絵仮
        }
        
        //gm_dp[ 0]は背景、[ 1]は文字

        gm_dp[6] = new adrw("", gm_dp[5].x + 206, gm_dp[5].y + 26 + (28 - cm.fhT) / 2 - cm.faT, Color.rgb(255, 255, 255), Color.rgb(0, 0, 0), 0);
    	// The name plate is placed 206 px into the message window, at y 590 + 26, and centred
    	// vertically in a 28 px band using the font metrics fhT and faT.
    	gm_dp[6].f = 1;
    	gm_dp[6].g = 4;
    	
    	for(t = 0; t != 4; t++ ){
    		//セレクトエリア
    		gm_dp[t+7] = new adrw(gm_im[6],agam_ChoiceEvtX, t * (agam_ChoiceEvtHB + 60) + 106,  0, 0,agam_ChoiceEvtWB,agam_ChoiceEvtHB,4, 0);
    		
        	// Buttons stand 140 px apart, at y 106, 246, 386 and 526, and x 220. Each label is
        	// centred vertically in its 80 px button with the same font-metric formula.
        	gm_dp[t+11] = new adrw("", agam_ChoiceEvtWT, gm_dp[t+7].y + (agam_ChoiceEvtHB-cm.fhT) / 2 - cm.faT, Color.rgb(255, 255, 255), 4 );
            gm_dp[t+11].f = 1;
            gm_dp[t+11].g = 4;
    	}
    	
    	//リザルト＠＠
    	gm_dp[21] = new adrw(0,0, 0, 0, agam_V_W,agam_V_H, 3,2, Color.argb(128, 0, 0, 0));

		cm.PcFName = workdata.PcFName;
		cm.PcLName = workdata.PcLName;

        cm.fg |= 0x80;
    }


    private void SetEvtRes() {
        // The name is built in cm.io_str as SceFileName + ".bin" and unzipped from the script
        // folder.
        cm.java_strcpy(  SceFileName);
        cm.java_strcat(".bin");
        BaseEvtData = cm.filebuf[1].UnZipData("script/" + cm.io_str);
    	
    	SetLangEvtMsg();

        SetCapEvt(0);

        SetEvtTouchDef();

        //現在のＩＤ
        int i = 0;
    	// Searches the five-column ScriptTbl until it reaches an empty name. If no row matches, i
    	// ends on that terminator row.
    	while( cm.java_strlength(ScriptTbl[i*5 +0 ])!= 0 ){
    		if( cm.java_strequals( SceFileName, ScriptTbl[i*5 +0 ] ) == 0 ){
    	        break;
    		}
    		i++;
    	}

    	// The previous index is kept in OldScrNo for the save prompt at step 10.
    	OldScrNo = GameWork[20];
    	GameWork[20] = i;
    	
        // The title card appears on a fresh start, or on a load only when GameWork[34] is set, and
        // only if column 1 names a background.
        if (LoadGameFlg == 0 || (GameWork[34] != 0 && LoadGameFlg != 0)) {
            String ss = ScriptTbl[i*5 +1];
            
            if (cm.java_strlength(ss)!=0) {
                byte[] data = cm.filebuf[1].UnZipData("titlebg/" + ss);
                cm.getimgmem(gm_im, 0, data);
                gm_dp[0].m = gm_im[0];
                
                gm_stp = 8;
                cm.touch_list_clr();
                cm.touch_list_set(0,0,agam_V_W,agam_V_H,0);
                cm.fadeinit(0, 15, Color.rgb(0, 0, 0));
                
                //ロード処理がある奴はスキップ
                if( LoadGameFlg == 0 ){
                	//ストーリーの最初のイベント
                	if( GameWork[0] != 5 ){
                        // A start action is logged only for new games, for characters other than
                        // 5, and only when the file matches one of the 12 start scripts for that
                        // character. For example, character 2 matching entry 4 sends SetActLog(0,
                        // 3, 5). The script also counts as read, as EvtCmd_Next marks the chapters
                        // it hands over to (chapter 1 is only ever started here).
                        for( i=0 ; i != 12; i++ ){
            	    		if( cm.java_strequals( SceFileName, StartScriptTbl[ GameWork[0]][i]  ) == 0 ){
                                SetActLog(0, GameWork[0]+1, i + 1);
                                workdata.OnReadFlg(GameWork[0], i);
            	    		}
                        }
                	}
                }
            }
        }
    }


/*
 * Runs a byte-coded event script for a visual-novel scene. Each EvtCmd_ method decodes one command
 * at offset psp in BaseEvtData and returns the offset of the next command, or 0 while it still
 * waits on a fade, a message or a choice. Shared progress lives in the GameWork slots: message
 * number, choice count, BGM index, fade phase and the skip and auto flags. Message text comes from
 * a per-language script buffer that is handed to cm's message engine. SetLoadGame and
 * ResetEvtMsgCmd rebuild the screen from GameWork by running forged commands from a temporary
 * buffer, and mouth animation is sent to NDKLib on the GL thread.
 */
    /**
     * Indexed by workdata.MsgSpd and copied to msg_wrk[8]; speed setting 3 maps to 0, and
     * EvtCmd_Msg skips mouth animation at that setting.
     */
    public int[] msgspdtbl = {1, 2, 4, 0};
    /**
     * Indexed by workdata.Lang and appended to SceFileName, so Lang 1 loads "<name>_en.mdt".
     */
    public String[] LangEvtTbl = {"_jp.mdt", "_en.mdt", "_ch.mdt"};
    /**
     * Frame counts picked by the speed byte of the fade commands, e.g. speed byte 1 gives a
     * 30-frame fade.
     */
    public int[] Evt_FadeTbl = {120, 30, 15, 2};
    /**
     * Bit flags that the flag commands set, clear and test; the bit number is one script byte, so
     * 0 to 255.
     */
    public int[] EvtFlgBuf;
    /**
     * SetLoadGame refills its first four entries from GameWork[30..33].
     */
    private int[] EvtData;
    /**
     * Entry 2 is the Wait countdown; entries 1 and 3 are zeroed when the script ends or leaves for
     * another scene.
     */
    private int[] pCurEvtData;
    /**
     * Display slots used here: 6 is the message text, 7..10 the choice buttons, 11..14 the choice
     * labels and 15..18 the four touch buttons.
     */
    private adrw[] gm_dp;
    /**
     * Command bytes indexed by psp; two-byte numbers are stored low byte first.
     */
    private byte[] BaseEvtData;
    /**
     * Set to 1 when EvtCmd_Next queues a new script, moved to 2 by EvtCmd_FadeOut and cleared by
     * EvtSetNextFlgChk; while it is nonzero EvtCmd_Bgm only records the track.
     */
    public int EvtNextFlg;
    /**
     * -1 makes EvtSetNextFlgChk clear the BU and sprite layers instead of showing the emote
     * player.
     */
    public int EvtSPBUFlg;
    /**
     * Per-step alpha increments chosen by the spd argument of SetEvtFadeDP.
     */
    public int[] EvtFadeDPSpdTbl = {10, 20, 40, 100, 255};
    public byte[] SceMsgBuf;

    /**
     * Builds the path in cm.io_str and unzips it from filebuf[1]; e.g. SceFileName "A01" with Lang
     * 1 gives "script/A01_en.mdt". Nothing happens for a null or empty SceFileName.
     */
    public void SetLangEvtMsg() {
        if (this.SceFileName != null && this.cm.java_strlength(this.SceFileName) != 0) {
            if (this.SceMsgBuf != null) {
                this.SceMsgBuf = null;
            }
            this.cm.java_strcpy(this.SceFileName);
            this.cm.java_strcat(this.LangEvtTbl[this.workdata.Lang]);
            this.SceMsgBuf = this.cm.filebuf[1].UnZipData("script/" + this.cm.io_str);
            // The stored language setting itself is reset to 0 before the retry, not just the file
            // used for this load.
            if (this.SceMsgBuf == null) {
                // fall back to the default language, whose own file is not retried
                if (this.workdata.Lang != 0) {
                    this.workdata.Lang = 0;
                    SetLangEvtMsg();
                }
                return;
            }
            // The message window is configured only once a buffer exists, because SetEvtMsg points
            // txtbuf at SceMsgBuf.
            SetEvtMsg();
        }
    }

    /**
     * Rebuilds the button areas first, then adds the main tap area. With no choice pending, auto
     * mode (GameWork[27]==1) covers the whole 1080x720 screen as id 7; otherwise id 5 starts at y
     * 100, leaving the top band to the buttons.
     */
    public void SetEvtTouchDef() {
        SetEvtTouch();
        if (this.GameWork[13] == 0) {
            if (this.GameWork[27] == 1) {
                this.cm.touch_list_set(0, 0, agam_V_W, agam_V_H, 7);
            } else {
                this.cm.touch_list_set(0, 100, agam_V_W, 620, 5);
            }
        } else {
            // One area per choice that EvtCmd_Select counted, e.g. 3 choices register gm_dp[7..9]
            // as ids 10, 11 and 12.
            for (int i = 0; i != this.GameWork[13]; i++) {
                adrw d = this.gm_dp[i + 7];
                this.cm.touch_list_set(d.x, d.y, d.w, d.h, i + 10);
            }
        }
    }

    /**
     * Forges a three-byte Msg command (opcode 15, then the message number low and high) and runs
     * it at offset 0. GameWork[11] holds the number plus one, so 301 becomes 300 and the bytes 15,
     * 44, 1. Logging is switched off so the replayed line is not added to the log again.
     */
    public void ResetEvtMsgCmd() {
        byte[] tmp = new byte[32];
        if (this.GameWork[9] != 0) {
            // replay the current message through a temporary command buffer
            byte[] stk = this.BaseEvtData;
            this.BaseEvtData = tmp;
            int mno = this.GameWork[11] - 1;
            tmp[0] = 15;
            tmp[1] = (byte) (mno & 255);
            tmp[2] = (byte) (mno / 256);
            this.cm.MsgLogFlg = 0;
            EvtCmd_Msg(0);
            this.cm.MsgLogFlg = 1;
            // The real script must be back before the select replay, because EvtCmd_Select rereads
            // its labels at the saved offset GameWork[25].
            this.BaseEvtData = stk;
        }
        if (this.GameWork[13] != 0) {
            // Cleared first because EvtCmd_Select returns at once while a choice count is set.
            this.GameWork[13] = 0;
            EvtCmd_Select(this.GameWork[25]);
        }
    }

    /**
     * Restores a loaded save in order: BGM, background, BU, the three sprite slots, the current
     * message, any pending choice, then EvtData and the touch areas (a choice whose replay waits on
     * the message comes back from the script once the message is read). It ends with a 15-frame
     * fade in from black.
     * BaseEvtData points at tmp meanwhile so the message replay reads the forged bytes.
     */
    public void SetLoadGame() {
        byte[] tmp = new byte[32];
        byte[] stk = this.BaseEvtData;
        this.BaseEvtData = tmp;
        if (this.GameWork[12] != -1) {
            playbgm(this.GameWork[12]);
        }
        if (this.BGFileName != null && this.cm.java_strlength(this.BGFileName) != 0) {
            Evt_SetBGFile(this.BGFileName);
        }
        if (this.BUFileName != null && this.cm.java_strlength(this.BUFileName) != 0) {
            // GameWork[38] and [39..41] are the shown-character slots that Evt_SetEmoteMouth
            // matches as positions 0..3; they are zeroed before each layer is loaded.
            this.GameWork[38] = 0;
            Evt_SetBUFile(this.BUFileName);
        }
        for (int i = 0; i != 3; i++) {
            if (this.SPFileName[i] != null && this.cm.java_strlength(this.SPFileName[i]) != 0) {
                this.GameWork[i + 39] = 0;
                Evt_SetSPFile(this.SPFileName[i], i);
                try {
                    // Blocks the calling thread 200 ms after each sprite that is loaded; an
                    // interruption is ignored.
                    Thread.sleep(200);
                } catch (Exception e) {
                }
            }
        }
        if (this.GameWork[9] != 0) {
            int mno = this.GameWork[11] - 1;
            // GameWork[11] is 0 when no message was shown, so nothing is replayed in that case.
            if (mno >= 0) {
                tmp[0] = 15;
                tmp[1] = (byte) (mno & 255);
                tmp[2] = (byte) (mno / 256);
                EvtCmd_Msg(0);
            }
        }
        if (this.GameWork[13] != 0) {
            this.GameWork[13] = 0;
            // Swapped back here because the choice labels must be read from the real script at
            // GameWork[25].
            this.BaseEvtData = stk;
            EvtCmd_Select(this.GameWork[25]);
        }
        // GameWork[30..33] hold the saved copy of EvtData's first four entries.
        this.EvtData[0] = this.GameWork[30];
        this.EvtData[1] = this.GameWork[31];
        this.EvtData[2] = this.GameWork[32];
        this.EvtData[3] = this.GameWork[33];
        this.BaseEvtData = stk;
        SetEvtTouchDef();
        this.cm.fadeinit(0, 15, Color.rgb(0, 0, 0));
    }

    /**
     * Unless auto mode is on, registers gm_dp[15..18] as ids 0..3, each grown by 12 px on every
     * side; e.g. a 100x40 button at (500,20) gets the area 124x64 at (488,8). GameWork[10] is
     * reset to -1 either way.
     */
    public void SetEvtTouch() {
        this.cm.touch_list_clr();
        if (this.GameWork[27] != 1) {
            adrw d = this.gm_dp[15];
            this.cm.touch_list_set(d.x - 12, d.y - 12, d.w + 24, d.h + 24, 0);
            adrw d2 = this.gm_dp[16];
            this.cm.touch_list_set(d2.x - 12, d2.y - 12, d2.w + 24, d2.h + 24, 1);
            adrw d3 = this.gm_dp[17];
            this.cm.touch_list_set(d3.x - 12, d3.y - 12, d3.w + 24, d3.h + 24, 2);
            adrw d4 = this.gm_dp[18];
            this.cm.touch_list_set(d4.x - 12, d4.y - 12, d4.w + 24, d4.h + 24, 3);
        }
        this.GameWork[10] = -1;
    }

    /**
     * 1 once cm.fadecnt has counted down to 0.
     */
    private int ChkEvtFadeEnd() {
        return this.cm.fadecnt == 0 ? 1 : 0;
    }

    /**
     * Stops the script by zeroing pCurEvtData[1] and [3].
     */
    private int EvtCmd_End(int psp) {
        this.pCurEvtData[1] = 0;
        this.pCurEvtData[3] = 0;
        return 0;
    }

    /**
     * Two bytes: the opcode and the flag number.
     */
    private int EvtCmd_FlgOn(int psp) {
        WorkBitOn(this.EvtFlgBuf, 0, this.BaseEvtData[psp + 1] & 255);
        return psp + 2;
    }

    private int EvtCmd_FlgOff(int psp) {
        WorkBitOff(this.EvtFlgBuf, 0, this.BaseEvtData[psp + 1] & 255);
        return psp + 2;
    }

    /**
     * Four bytes: opcode, flag, then an absolute target offset, low byte first; e.g. flag set with
     * 0x10, 0x02 jumps to 528.
     */
    private int EvtCmd_FlgOnJp(int psp) {
        if (WorkBitChk(this.EvtFlgBuf, 0, this.BaseEvtData[psp + 1] & 255) != 0) {
            return (this.BaseEvtData[psp + 2] & 255) + ((this.BaseEvtData[psp + 3] & 255) * 256);
        }
        return psp + 4;
    }

    /**
     * Same layout as EvtCmd_FlgOnJp, but it jumps when the flag is clear.
     */
    private int EvtCmd_FlgOffJp(int psp) {
        if (WorkBitChk(this.EvtFlgBuf, 0, this.BaseEvtData[psp + 1] & 255) == 0) {
            return (this.BaseEvtData[psp + 2] & 255) + ((this.BaseEvtData[psp + 3] & 255) * 256);
        }
        return psp + 4;
    }

    /**
     * Counts only after any fade ends. The first call loads byte/3+1, halved in skip mode
     * (GameWork[4]) unless it is 1, and later calls count it down. A byte of 30 gives 11, or 5
     * when skipping. The command advances two bytes when the count reaches 0.
     */
    private int EvtCmd_Wait(int psp) {
        if (ChkEvtFadeEnd() != 0) {
            if (this.pCurEvtData[2] == 0) {
                this.pCurEvtData[2] = ((this.BaseEvtData[psp + 1] & 255) / 3) + 1;
                if (this.GameWork[4] != 0 && this.pCurEvtData[2] > 1) {
                    this.pCurEvtData[2] = this.pCurEvtData[2] / 2;
                }
            } else {
                this.pCurEvtData[2] = this.pCurEvtData[2] - 1;
                if (this.pCurEvtData[2] == 0) {
                    return psp + 2;
                }
            }
        }
        return 0;
    }

    /**
     * Two-byte command with no effect here.
     */
    private int EvtCmd_Sys(int psp) {
        return psp + 2;
    }

    /**
     * Character 5 goes straight to step 7 and records nothing. For the others, step 13 is chosen
     * when none of the three endings was set before this call, else step 15; only then is ending
     * no recorded and saved.
     */
    public void Evt_SetEndFlg(int no) {
        int chrno = this.GameWork[0];
        if (chrno != 5) {
            if (this.workdata.ChkEndFlg(chrno, 0) == 0 && this.workdata.ChkEndFlg(chrno, 1) == 0 && this.workdata.ChkEndFlg(chrno, 2) == 0) {
                this.gm_stp = 13;
            } else {
                this.gm_stp = 15;
            }
            this.workdata.OnEndFlg(chrno, no);
            SaveWorkData();
            return;
        }
        this.gm_stp = 7;
    }

    /**
     * Reads the name that follows the opcode; java_strequals returns 0 on a match. A real script
     * name starts that scene, "END1".."END3" finish an ending, and "END" or an unswapped "1SYO"
     * closes the event with a 15-frame fade to step 7. Always returns 0.
     */
    private int EvtCmd_Next(int psp) {
        String ss = GetStringData(psp + 1);
        // "1SYO" saves GameWork[SelChr+55] into ChrABL_1Syo and is swapped for column 1 of
        // StartScriptTbl only when ChkBuyFlg is nonzero; otherwise it stays "1SYO" and ends the
        // event below.
        if (this.cm.java_strequals(ss, "1SYO") == 0) {
            this.workdata.ChrABL_1Syo[this.SelChr] = this.GameWork[this.SelChr + 55];
            if (this.workdata.ChkBuyFlg(this.SelChr, 0) != 0) {
                ss = this.StartScriptTbl[this.GameWork[0]][1];
            }
            SaveWorkData();
        }
        // True only when the name is neither "END" nor "1SYO".
        if (this.cm.java_strequals(ss, "END") != 0 && this.cm.java_strequals(ss, "1SYO") != 0) {
            if (this.cm.java_strequals(ss, "END1") == 0) {
                Evt_SetSkipModeOff();
                this.cm.fadeinit(1, 120, Color.rgb(0, 0, 0));
                this.pCurEvtData[1] = 0;
                this.pCurEvtData[3] = 0;
                // END1 records ending 0, END2 ending 2 and END3 ending 1.
                Evt_SetEndFlg(0);
            } else if (this.cm.java_strequals(ss, "END2") == 0) {
                Evt_SetSkipModeOff();
                this.cm.fadeinit(1, 120, Color.rgb(0, 0, 0));
                this.pCurEvtData[1] = 0;
                this.pCurEvtData[3] = 0;
                Evt_SetEndFlg(2);
            } else if (this.cm.java_strequals(ss, "END3") == 0) {
                Evt_SetSkipModeOff();
                this.cm.fadeinit(1, 120, Color.rgb(0, 0, 0));
                this.pCurEvtData[1] = 0;
                this.pCurEvtData[3] = 0;
                Evt_SetEndFlg(1);
            } else {
                if (this.GameWork[0] != 5) {
                    // Any of the current character's 12 start scripts that matches the new name
                    // gets its read flag set.
                    for (int i = 0; i != 12; i++) {
                        if (this.cm.java_strequals(ss, this.StartScriptTbl[this.GameWork[0]][i]) == 0) {
                            this.workdata.OnReadFlg(this.GameWork[0], i);
                        }
                    }
                }
                SaveWorkData();
                this.SceFileName = ss;
                ClrEvtRes();
                SetEvtRes();
                // In step 8 the new scene is not continued: display 0 is dropped, GameWork[34] is
                // set, an instant fade runs, and layers and BGM are cleared before step 10.
                // Otherwise the BGM and layer work is deferred to EvtSetNextFlgChk.
                if (this.gm_stp == 8) {
                    this.gm_stp = 10;
                    this.gm_dp[0].m = null;
                    this.GameWork[34] = 1;
                    this.cm.fadeinit(1, 1, Color.rgb(0, 0, 0));
                    Evt_SetSkipModeOff();
                    ClrBU(1);
                    ClrSP(1);
                    stopbgm();
                } else {
                    this.EvtNextFlg = 1;
                    this.EvtSPBUFlg = -1;
                }
            }
        } else {
            Evt_SetSkipModeOff();
            this.cm.fadeinit(1, 15, Color.rgb(0, 0, 0));
            this.pCurEvtData[1] = 0;
            this.pCurEvtData[3] = 0;
            this.gm_stp = 7;
        }
        return 0;
    }

    /**
     * Two bytes; the byte goes to GameWork[7] and the counter in GameWork[8] restarts.
     */
    private int EvtCmd_Quake(int psp) {
        this.GameWork[7] = this.BaseEvtData[psp + 1] & 255;
        this.GameWork[8] = 0;
        return psp + 2;
    }

    /**
     * Resets the message engine with msg_ctrl 2 then 0 and lays out the window for the language.
     * Lang 1 gets 2 lines at x 90, 900 wide. Other languages get 3 lines, centred for 16
     * double-width characters plus a 3-character indent; e.g. with fwT 24 that is (1080-768)/2+72
     * = 228. The box height is lines*fhT+12.
     */
    private void SetEvtMsg() {
        this.cm.msg_ctrl(2);
        this.cm.msg_ctrl(0);
        this.cm.msg_wrk[0] = 1;
        this.cm.msg_wrk[1] = -1;
        if (this.workdata.Lang == 1) {
            this.cm.msg_wrk[10] = 2;
            this.cm.msg_wrk[12] = 90;
            this.cm.msg_wrk[13] = this.cm.fhT + agam_MsgBoxT + (this.cm.fhT / 2);
            this.cm.msg_wrk[14] = 900;
            this.cm.msg_wrk[15] = (this.cm.fhT * 2) + 8 + 4;
            this.cm.msg_wrk[6] = Color.rgb(255, 255, 255);
            this.cm.msg_wrk[7] = Color.rgb(0, 0, 0);
            this.cm.msg_wrk[9] = 34;
        } else {
            this.cm.msg_wrk[10] = 3;
            this.cm.msg_wrk[12] = ((agam_V_W - (this.cm.fwT * 2 * 16)) / 2) + (this.cm.fwT * 3);
            this.cm.msg_wrk[13] = this.cm.fhT + agam_MsgBoxT;
            this.cm.msg_wrk[14] = 641;
            this.cm.msg_wrk[15] = (this.cm.fhT * 3) + 8 + 4;
            this.cm.msg_wrk[6] = Color.rgb(255, 255, 255);
            this.cm.msg_wrk[7] = Color.rgb(0, 0, 0);
            this.cm.msg_wrk[9] = 34;
        }
        this.cm.msg_wrk[8] = this.workdata.MsgSpd;
        this.cm.msg_flg |= 2;
        this.cm.msg_ctrl(1);
        this.cm.txtbuf = this.SceMsgBuf;
        this.cm.wordbuf2 = this.SceMsgBuf;
    }

    /**
     * Returns 1 when no message is active (msg_wrk[3] == -1). While msg_flg bit 1 is set it
     * returns 0. With bit 8 set it may advance the page with msg_ctrl 6 but still returns 0; with
     * bit 4 set it returns 1 under the same conditions. A tap (GameWork[5]==1) or a soft skip
     * meets them, and GameWork[5] becomes 2 once consumed.
     */
    private int ChkEvtMsgEnd() {
        if (this.cm.msg_wrk[3] != -1) {
            Evt_SetEvtMsgSpd();
            boolean softSkip = false;
            if ((this.cm.msg_flg & 1) == 0) {
                if (this.GameWork[4] != 0) {
                    this.cm.msg_wrk[8] = 0;
                    softSkip = true;
                }
                // In auto mode GameWork[28] counts calls at a wait point; EvtCmd_Msg resets it, so
                // each message waits 20 calls before it is soft skipped.
                if ((this.cm.msg_flg & 12) != 0 && this.GameWork[27] == 1) {
                    this.GameWork[28] = this.GameWork[28] + 1;
                    if (this.GameWork[28] >= 20) {
                        softSkip = true;
                    }
                }
                if ((this.cm.msg_flg & 8) != 0) {
                    if ((this.cm.msg_flg & 2) == 0 || ((this.cm.msg_flg & 2) != 0 && (this.GameWork[5] == 1 || softSkip))) {
                        this.cm.msg_ctrl(6);
                        this.GameWork[5] = 2;
                    } else {
                        this.GameWork[21] = 0;
                    }
                    Evt_StopEmoteMouth();
                } else if ((this.cm.msg_flg & 4) != 0) {
                    if ((this.cm.msg_flg & 2) == 0 || ((this.cm.msg_flg & 2) != 0 && this.GameWork[5] == 1) || softSkip) {
                        this.GameWork[5] = 2;
                        return 1;
                    }
                    this.GameWork[21] = 0;
                    Evt_StopEmoteMouth();
                } else if (this.GameWork[5] == 1) {
                    this.cm.msg_wrk[8] = 0;
                    this.GameWork[5] = 2;
                }
            }
            return 0;
        }
        return 1;
    }

    /**
     * Tries positions 0..3 against the EmoteChrTbl rows (5 entries each, ended by an empty first
     * entry). A row matches when its name for the current language (column 2+Lang) appears in the
     * message and its row number plus one equals GameWork[38+pos]. Only the first match is used:
     * it queues a talking pose and stores pos+1 in GameWork[23] for Evt_StopEmoteMouth.
     */
    public void Evt_SetEmoteMouth(String msg) {
        this.GameWork[23] = 0;
        int pos = 0;
        while (true) {
            if (pos != 4) {
                int i = 0;
                while (this.cm.java_strlength(this.EmoteChrTbl[(i * 5) + 0]) != 0) {
                    if (this.cm.java_indexOf(msg, this.EmoteChrTbl[(i * 5) + 2 + this.workdata.Lang], 0) != -1 && this.GameWork[pos + 38] == i + 1) {
                        final int ppos = pos + (this.GameWork[pos + 50] * 4);
                        final int fpos = pos;
                        // ppos is fixed now, but GameWork[42+pos] is read only when the GL thread
                        // runs the Runnable.
                        this.ca.am.glview.queueEvent(new Runnable() {
                            @Override
                            public void run() {
                                NDKLib.SetEmotePlayerPose(ppos, (agam.this.GameWork[fpos + 42] * 4) + 2, -1000, 0, 0.0f);
                            }
                        });
                        this.GameWork[23] = pos + 1;
                        this.evtcmd_eflg = 4;
                        return;
                    }
                    i++;
                }
                pos++;
            } else {
                return;
            }
        }
    }

    /**
     * Queues the pose GameWork[42+pos]*4+1 for the player that was started, with queuing switched
     * off around the call. GameWork[23] is then cleared, so a repeat call does nothing.
     */
    public void Evt_StopEmoteMouth() {
        if (this.GameWork[23] != 0) {
            final int fpos = this.GameWork[23] - 1;
            final int ppos = (this.GameWork[fpos + 50] * 4) + fpos;
            this.ca.am.glview.queueEvent(new Runnable() {
                @Override
                public void run() {
                    NDKLib.SetEmotePlayerQueuing(ppos, false);
                    NDKLib.SetEmotePlayerPose(ppos, (agam.this.GameWork[fpos + 42] * 4) + 1, -1000, 0, 0.0f);
                    NDKLib.SetEmotePlayerQueuing(ppos, true);
                }
            });
            this.GameWork[23] = 0;
        }
    }

    /**
     * Three bytes: opcode, then the message number low byte first, e.g. 44, 1 gives 300. It
     * returns 0 until any fade and the previous message have finished.
     */
    private int EvtCmd_Msg(int psp) {
        int msgno = ((this.BaseEvtData[psp + 2] & 255) * 256) + (this.BaseEvtData[psp + 1] & 255);
        if (ChkEvtFadeEnd() == 0 || ChkEvtMsgEnd() == 0) {
            return 0;
        }
        // Stored plus one so that 0 means no message shown.
        this.GameWork[11] = msgno + 1;
        this.cm.msg_flg |= 2;
        this.cm.msg_ctrl(13);
        this.cm.msg_wrk[3] = msgno + 1;
        this.cm.msg_wrk[6] = Color.rgb(248, 248, 248);
        this.cm.msg_wrk[7] = Color.rgb(4, 4, 4);
        this.GameWork[9] = 1;
        this.cm.msg_wrk[18] = msgno;
        // msg_ctrl 11 loads the text of message msg_wrk[18] into word_str.
        this.cm.msg_ctrl(11);
        // substitute the player's first and last name placeholders
        this.cm.word_str = this.cm.word_str.replace("△△△△", this.workdata.PcFName);
        this.cm.word_str = this.cm.word_str.replace("○○○○", this.workdata.PcLName);
        if (this.workdata.Lang == 1) {
            this.gm_dp[6].x = this.cm.msg_wrk[12];
            this.gm_dp[6].f = 34;
            this.gm_dp[6].s = this.cm.word_str;
        } else {
            this.gm_dp[6].x = this.cm.msg_wrk[12] - this.cm.fwT;
            this.gm_dp[6].y = this.cm.msgfn[0].y;
            this.gm_dp[6].f = 36;
            this.gm_dp[6].s = this.cm.word_str;
        }
        // No mouth animation in skip mode or at speed setting 3.
        if (this.GameWork[4] == 0 && this.workdata.MsgSpd != 3) {
            Evt_SetEmoteMouth(this.cm.word_str);
        }
        // A line that is exactly one full-width space is not logged, and nothing is logged while
        // MsgLogFlg is 0.
        if (this.cm.java_strequals(this.cm.word_str, "　") != 0 && this.cm.MsgLogFlg != 0) {
            this.cm.SetMsgLog(this.cm.word_str);
        }
        Evt_SetEvtMsgSpd();
        this.cm.txtbuf = this.SceMsgBuf;
        this.cm.msg_ctrl(4);
        this.GameWork[28] = 0;
        if (this.workdata.Lang == 1) {
            this.gm_dp[6].y = this.cm.msgfn[0].y - this.cm.fhT - 4;
        } else {
            this.gm_dp[6].y = this.cm.msgfn[0].y;
        }
        return psp + 3;
    }

    /**
     * Strings narrower than 124 return unchanged. Otherwise the last character is dropped (through
     * cm.io_str) until the text plus "…" is under 124, and the ellipsis is appended.
     */
    public String Evt_MakeNameTrim(String ss) {
        if (this.cm.java_GetStringWidth(ss) >= 124) {
            do {
                this.cm.java_substring(ss, 0, this.cm.java_strlength(ss) - 1);
                ss = this.cm.io_str;
            } while (this.cm.java_GetStringWidth(ss + "…") >= 124);
            ss = this.cm.io_str + "…";
        }
        return ss;
    }

    public void Evt_SetEvtMsgSpd() {
        // Auto mode always uses speed value 1, whatever the setting.
        if (this.GameWork[27] == 1) {
            this.cm.msg_wrk[8] = 1;
        } else {
            this.cm.msg_wrk[8] = this.msgspdtbl[this.workdata.MsgSpd];
        }
    }

    /**
     * One byte; clears msg_flg bit 16 (-17 is ~16) and GameWork[9], so a later load does not
     * replay the closed message.
     */
    private int EvtCmd_MsgClose(int psp) {
        if (ChkEvtMsgEnd() == 0) {
            return 0;
        }
        this.cm.msg_ctrl(5);
        this.cm.msg_flg &= -17;
        this.GameWork[9] = 0;
        this.cm.SetMsgLog("\n");
        return psp + 1;
    }

    /**
     * One byte; clears msg_flg bit 2 (-3 is ~2).
     */
    private int EvtCmd_MsgWait(int psp) {
        if (ChkEvtMsgEnd() == 0) {
            return 0;
        }
        this.cm.msg_flg &= -3;
        return psp + 1;
    }

    /**
     * Four bytes: opcode, choice count, then the first label's message number low byte first;
     * labels use consecutive numbers. It always returns 0. The count in GameWork[13] blocks
     * re-entry, and the offset in GameWork[25] lets loads replay the choice.
     */
    private int EvtCmd_Select(int psp) {
        if (ChkEvtMsgEnd() == 0 || this.GameWork[13] != 0) {
            return 0;
        }
        for (int i = 0; i != 4; i++) {
            this.gm_dp[i + 11].s = "";
        }
        int msgno = ((this.BaseEvtData[psp + 3] & 255) * 256) + (this.BaseEvtData[psp + 2] & 255);
        for (int j = 0; j != (this.BaseEvtData[psp + 1] & 255); j++) {
            this.cm.msg_wrk[18] = msgno;
            this.cm.msg_ctrl(11);
            this.gm_dp[j + 11].s = this.cm.word_str;
            msgno++;
        }
        this.GameWork[13] = this.BaseEvtData[psp + 1] & 255;
        this.GameWork[25] = psp;
        SetEvtTouchDef();
        this.GameWork[21] = 0;
        return 0;
    }

    private int EvtCmd_MOF(int psp) {
        this.GameWork[3] = 0;
        return psp + 1;
    }

    private int EvtCmd_MON(int psp) {
        this.GameWork[3] = 1;
        return psp + 1;
    }

    /**
     * Opcode, then a name; the return skips the opcode, the name and one more byte, e.g. "BGM_003"
     * gives psp+9 and index 3. An empty name stores -1 and stops the BGM, and SetLoadGame does not
     * play -1. When no name matches, the search ends at 6 and that value is used.
     */
    private int EvtCmd_Bgm(int psp) {
        String ss = GetStringData(psp + 1);
        int len = this.cm.java_strlength(ss);
        int bno = -1;
        if (len != 0) {
            for (bno = 0; bno != 6 && this.cm.java_strequals(ss, BgmFileNameTbl[bno]) != 0; bno++) {
            }
            if (this.EvtNextFlg == 0) {
                playbgm(bno);
            }
        } else if (this.EvtNextFlg == 0) {
            stopbgm();
        }
        this.GameWork[12] = bno;
        return psp + len + 1 + 1;
    }

    /**
     * Runs the work EvtCmd_Next deferred for a new scene: replays the stored BGM, then clears the
     * layers or shows the emote player.
     */
    public void EvtSetNextFlgChk() {
        if (this.EvtNextFlg != 0) {
            playbgm(this.GameWork[12]);
            if (this.EvtSPBUFlg == -1) {
                ClrBU(1);
                ClrSP(1);
            } else {
                Evt_ShowEmotePlayer(-1, true);
            }
            this.EvtNextFlg = 0;
        }
    }

    /**
     * Three bytes: opcode, colour (0 black, else white), speed index. GameWork[26] counts calls:
     * the first applies deferred scene work and the eighth starts the fade in and advances. It
     * fades only when no fade is running and the last one was a fade out.
     */
    private int EvtCmd_FadeIn(int psp) {
        if (this.GameWork[26] == 0) {
            EvtSetNextFlgChk();
        }
        if (this.GameWork[26] <= 6) {
            this.GameWork[26] = this.GameWork[26] + 1;
        } else {
            this.GameWork[26] = 0;
            int no = this.BaseEvtData[psp + 1] & 255;
            int spd = this.BaseEvtData[psp + 2] & 255;
            if (this.cm.fadecnt == 0 && this.cm.fadetype == 1) {
                if (no == 0) {
                    this.cm.fadeinit(0, this.Evt_FadeTbl[spd], Color.rgb(0, 0, 0));
                } else {
                    this.cm.fadeinit(0, this.Evt_FadeTbl[spd], Color.rgb(255, 255, 255));
                }
            }
            return psp + 3;
        }
        return 0;
    }

    /**
     * When a new scene was just queued it only sets EvtNextFlg to 2 and advances with no fade.
     * Otherwise the first call starts the fade out, sets GameWork[24] and returns 0, and the next
     * call advances three bytes.
     */
    private int EvtCmd_FadeOut(int psp) {
        if (this.EvtNextFlg == 1) {
            this.EvtNextFlg = 2;
        } else if (this.GameWork[26] == 0) {
            this.GameWork[26] = 1;
            int no = this.BaseEvtData[psp + 1] & 255;
            int spd = this.BaseEvtData[psp + 2] & 255;
            if (this.cm.fadecnt == 0 && this.cm.fadetype == 0) {
                if (no == 0) {
                    this.cm.fadeinit(1, this.Evt_FadeTbl[spd], Color.rgb(0, 0, 0));
                } else {
                    this.cm.fadeinit(1, this.Evt_FadeTbl[spd], Color.rgb(255, 255, 255));
                }
            }
            this.GameWork[24] = 1;
            return 0;
        } else {
            this.GameWork[26] = 0;
        }
        return psp + 3;
    }

    /**
     * Restarts display dp at alpha 0 with increment EvtFadeDPSpdTbl[spd], e.g. 40 for spd 2; in
     * skip mode the increment is the full 255.
     */
    public void SetEvtFadeDP(int dp, int spd) {
        this.gm_dp[dp].setalpha(0);
        this.gm_dp[dp].alphaadd = this.EvtFadeDPSpdTbl[spd];
        if (this.GameWork[4] != 0) {
            this.gm_dp[dp].alphaadd = 255;
        }
    }

/*
 * Runs a byte-coded event script and keeps the scene's background, bust and three side images or
 * native emote players in step with it. ChkEvtCmd reads opcode bytes from BaseEvtData at the
 * position saved in pevt[1] and dispatches each one to an EvtCmd_* handler, which returns the next
 * position; 0 ends the step. Names that match EmoteChrTbl drive NDKLib emote players through
 * runnables passed to glview.queueEvent, and other names load PNG or JPG images. GameWork is
 * shared state: per position 0-3, slots 38-41 hold the loaded character plus one, 42-45 the shown
 * expression, 46-49 the requested one, and 50-53 which of the two player slots is live.
 */






	/**
	 * Holds one position's psb bytes until the queued runnable hands them to CreateEmotePlayer and
	 * sets the entry back to null.
	 */
	public byte[][] PsbBuf;

	//イベント画像管理用
	private Bitmap[] gm_im;
	

	/**
	 * Count of later ChkEvtCmd calls that return at once, so a display change can show before the
	 * script goes on.
	 */
	public int evtcmd_eflg;



	/**
	 * Counts repeat runs of the same SP/SL/SR/SW command, which works across several calls.
	 */
	public int EvtSPWCnt;

	/**
	 * Builds "<name>.jpg" in cm.io_str, unzips it from filebuf[1] and decodes it into image slot
	 * 0.
	 */
	public void Evt_SetBGFile(String Str) {
		cm.java_strcpy(Str);
		cm.java_strcat(".jpg");
		
		byte imgdata[] = cm.filebuf[1].UnZipData(cm.io_str); 
		
		cm.getimgmem(gm_im, 0, imgdata);
		gm_dp[0].m = gm_im[0];
	}

	private void ClrBU(int resetemote) {
		if (resetemote != 0) {
			Evt_DelEmotePlayer(0);
		}
		cm.clrimg(gm_im, 1);
		gm_dp[1].m = null;
		BUFileName = null;
	}

	/**
	 * An emote character gets a pose change; otherwise the PNG is loaded and centred on the
	 * 1080-wide screen, e.g. width 600 gives x = 240.
	 */
	public void Evt_SetBUFile(String Str) {
		int result = Evt_SetEmoteFile(0, Str);
		
		if (result != 0) {
			// GameWork[50] picks the live slot: 0 means player 0 and 1 means player 4.
			final int ppos = 0 + GameWork[50]*4;
			ca.am.glview.queueEvent(new Runnable() {
				@Override
				public void run() {
					// On an expression change the old pose e*4+3 plays unqueued and the new e*4 is
					// queued, then e*4+1 is always set; e.g. going from 2 to 5 gives poses 11, 20
					// and 21.
					if (GameWork[42] != GameWork[46]) {
						if (GameWork[42] != 0) {
							NDKLib.SetEmotePlayerQueuing(ppos, false);
							NDKLib.SetEmotePlayerPose(ppos, GameWork[42]*4+3, 0, (int)(cm.smod*250.0f), cm.smod*1.2f);
						}
						if (GameWork[46] != 0) {
							NDKLib.SetEmotePlayerQueuing(ppos, true);
							NDKLib.SetEmotePlayerPose(ppos, GameWork[46]*4, 0, (int)(cm.smod*250.0f), cm.smod*1.2f);
						}
					}
					GameWork[42] = GameWork[46];
					NDKLib.SetEmotePlayerPose(ppos, GameWork[42]*4+1, 0, (int)(cm.smod*250.0f), cm.smod*1.2f);
				}
			});
		} else {
			
			Str = Str.toUpperCase();
			cm.java_strcpy(Str);
			cm.java_strcat(".png");
	
			byte imgdata[] = cm.filebuf[1].UnZipData(cm.io_str); 
			
			cm.getimgmem(gm_im, 1, imgdata);
			gm_dp[1].m = gm_im[1];
			final int width = gm_im[1].getWidth();
			gm_dp[1].x = (agam_V_W - width) / 2;
		}
	}

	//エモートデータを読み込み、表情番号を設定する（該当キャラなしは0を返す）
	public int Evt_SetEmoteFile(int pos, String Str) {
		String upper = Str.toUpperCase();
		
		// Each character takes 5 table entries: entry 0 is the key searched for in the name and
		// entry 1 the psb file; an empty key ends the table.
		for (int chrno = 0; cm.java_strlength(EmoteChrTbl[chrno*5+0]) != 0; chrno++) {
			int idx = cm.java_indexOf(upper, EmoteChrTbl[chrno*5+0], 0);
			if (idx == -1) {
				continue;
			}
			
			//GameWork[pos+38]: 読み込み済みキャラ番号+1
			if (GameWork[pos+38] != chrno+1) {
				System.gc();
				PrintMem();
				// The psb is read with setaes(0), and the setting goes back to 1 right after.
				cm.filebuf[1].setaes(0);
				String psbname = EmoteChrTbl[chrno*5+1];
				if (pos != 0) {
					// Side positions (pos != 0) load the "_sp" psb variant.
					psbname = psbname.replaceAll(".psb", "_sp.psb");
				}
				PsbBuf[pos] = cm.filebuf[1].UnZipData(psbname);
				final int fsize = PsbBuf[pos].length;
				cm.filebuf[1].setaes(1);
				
				// This must come before the slot toggle below, so that the fade reaches the player
				// that is going away.
				Evt_FadeOutEmotePlayer(pos);
				
				//プレイヤーは pos と pos+4 の2面を交互に使う
				GameWork[pos+50] ^= 1;
				final int ppos = pos + GameWork[pos+50]*4;
				ca.am.glview.queueEvent(new Runnable() {
					@Override
					public void run() {
						synchronized (this) {
							// PsbBuf[pos] has to stay set until this runnable runs, because it is
							// read here and not earlier.
							NDKLib.CreateEmotePlayer(ppos, PsbBuf[pos], fsize);
							NDKLib.SetEmotePlayerQueuing(ppos, true);
							NDKLib.SetEmotePlayerColor(ppos, -2139062272, 0.0f, 0.0f);
							if (EvtNextFlg != 0) {
								NDKLib.SetEmotePlayerShow(ppos, false);
							} else {
								NDKLib.SetEmotePlayerColor(ppos, -2139062017, 30.0f, 0.0f);
							}
							PsbBuf[pos] = null;
							System.gc();
						}
					}
				});
				GameWork[pos+38] = chrno+1;
				GameWork[pos+42] = 0;
				GameWork[pos+46] = 0;
			}
			
			// The expression is the first EmoteChrHyojoTbl entry found in the name; if none
			// matches, it falls back to 0.
			int hno = 0;
			while (true) {
				if (cm.java_strlength(EmoteChrHyojoTbl[hno]) == 0) {
					hno = 0;
					break;
				}
				if (cm.java_indexOf(upper, EmoteChrHyojoTbl[hno], 0) != -1) {
					break;
				}
				hno++;
			}
			GameWork[pos+46] = hno;
			return 1;
		}
		
		// No character matched: this position's players are released, and the 0 result tells the
		// caller to load a plain image.
		Evt_DelEmotePlayer(pos);
		return 0;
	}

	/**
	 * A pos of -1 fades all four positions. The fade is queued only when a character is loaded,
	 * but the three work slots are always cleared.
	 */
	public void Evt_FadeOutEmotePlayer(int pos) {
		if (pos == -1) {
			for (int i = 0; i != 4; i++) {
				Evt_FadeOutEmotePlayer(i);
			}
		} else {
			if (GameWork[pos+38] != 0) {
				final int ppos = pos + GameWork[pos+50]*4;
				ca.am.glview.queueEvent(new Runnable() {
					@Override
					public void run() {
						NDKLib.SetEmotePlayerColor(ppos, -2139062272, 30.0f, 0.0f);
					}
				});
			}
			GameWork[pos+38] = 0;
			GameWork[pos+42] = 0;
			GameWork[pos+46] = 0;
		}
	}

	/**
	 * Shows or hides both slots (pos and pos+4). A pos of -1 sleeps 200 ms between positions, so
	 * the calling thread blocks for about 800 ms.
	 */
	public void Evt_ShowEmotePlayer(final int pos, final boolean state) {
		if (pos == -1) {
			for (int i = 0; i != 4; i++) {
				Evt_ShowEmotePlayer(i, state);
				try {
					Thread.sleep(200L);
				} catch (Exception e) {
				}
			}
		} else {
			ca.am.glview.queueEvent(new Runnable() {
				@Override
				public void run() {
					synchronized (this) {
						NDKLib.SetEmotePlayerShow(pos, state);
						NDKLib.SetEmotePlayerShow(pos+4, state);
						if (state) {
							NDKLib.SetEmotePlayerColor(pos + GameWork[pos+50]*4, -2139062017, 30.0f, 0.0f);
						}
					}
				}
			});
		}
	}

	/**
	 * Releases both players of a position, pos and pos+4, without touching GameWork[pos+50].
	 */
	public void Evt_DelEmotePlayer(final int pos) {
		if (pos == -1) {
			for (int i = 0; i != 4; i++) {
				Evt_DelEmotePlayer(i);
			}
		} else {
			ca.am.glview.queueEvent(new Runnable() {
				@Override
				public void run() {
					NDKLib.ReleaseEmotePlayer(pos);
					NDKLib.ReleaseEmotePlayer(pos+4);
					System.gc();
				}
			});
			GameWork[pos+38] = 0;
			GameWork[pos+42] = 0;
			GameWork[pos+46] = 0;
		}
	}

	/**
	 * Side image slots 0-2 match emote positions 1-3, which is why the loop adds 1.
	 */
	private void ClrSP(int resetemote) {
		if (resetemote != 0) {
			for (int i = 0; i != 3; i++) {
				Evt_DelEmotePlayer(i+1);
			}
		}
		
		for (int i = 0; i != 3; i++) {
			cm.clrimg(gm_im, i+2);
			gm_dp[i+2].m = null;
			SPFileName[i] = null;
		}
	}

	private void ClrSPPos(int pos) {
		cm.clrimg(gm_im, pos+2);
		gm_dp[pos+2].m = null;
		SPFileName[pos] = null;
	}

	/**
	 * Layout is the opcode, a fade byte, then a NUL-ended name; the next command starts pml+3
	 * bytes on, e.g. name "ABC" at 100 gives 106.
	 */
	private int EvtCmd_BG(int psp) {
		int fdc = BaseEvtData[psp+1] & 0xff;
		String Str = GetStringData(psp+2);
		
		// While GameWork[22] is 1 this returns 0, so the step ends and the same command runs again
		// on the next call.
		if (GameWork[22] == 1) {
			return 0;
		}
		
		// After EvtCmd_Next has queued a scene (EvtNextFlg 2), a background other than the one
		// shown, or one that Gall_SetGallFlg flags, fades out and sets EvtNextFlg to 3.
		if (EvtNextFlg == 2 && (cm.java_strequals(BGFileName, Str) != 0 || Gall_SetGallFlg(GameWork[0], Str) != 0)) {
			cm.fadeinit(1, 30, Color.rgb(0,0,0));
			GameWork[24] = 1;
			evtcmd_eflg = 1;
			EvtNextFlg = 3;
			return 0;
		} else {
			cm.clrimg(gm_im, 0);
			gm_dp[0].m = null;
			BGFileName = null;
			
			int pml = cm.java_strlength(Str);
			
			if (pml != 0) {
				if (GameWork[27] != 1) {
					// A flagged background loads its "B" variant and sets the touch area to the
					// whole 1080x720 screen; then the return of 0 below holds the script.
					if (Gall_SetGallFlg(GameWork[0], Str) != 0 && GameWork[22] == 0) {
						GameWork[22] = 1;
						cm.touch_list_clr();
						cm.touch_list_set(0,0,agam_V_W,agam_V_H,4);
						cm.java_strcpy(Str);
						cm.java_strcat("B");
						Str = cm.io_str;
						if (cm.fadetype == 1 && cm.fadecnt == 0) {
							cm.fadeinit(0, Evt_FadeTbl[2], Color.rgb(0,0,0));
						}
						GameWork[24] = 1;
						EvtSetNextFlgChk();
					} else {
						SetEvtTouchDef();
						if (GameWork[22] == 2) {
							cm.fadeinit(0, Evt_FadeTbl[2], Color.rgb(0,0,0));
						}
						GameWork[22] = 0;
					}
				}
				BGFileName = Str;
				Evt_SetBGFile(Str);
				if (GameWork[22] == 1) {
					return 0;
				}
			}
			
			return psp+(pml+1+1+1);
		}
	}

	/**
	 * Clears the side images and their emotes, but not the bust's emote, before loading the new
	 * bust.
	 */
	private int EvtCmd_BU(int psp) {
		EvtSPBUFlg = 0;
		int fdc = BaseEvtData[psp+1] & 0xff;
		String Str = GetStringData(psp+2);
		
		int pml = 0;
		
		ClrSP(1);
		ClrBU(0);
		
		pml = cm.java_strlength(Str);
		if (pml != 0) {
			BUFileName = Str;
			Evt_SetBUFile(Str);
			SetEvtFadeDP(1, fdc);
		} else {
			Evt_DelEmotePlayer(0);
		}
		evtcmd_eflg = 4;
		return psp + (pml+1+1+1);
	}

	/**
	 * Works over two calls. The first clears and returns 0, so pevt[1] is not saved and the same
	 * opcode runs again; the second loads the centre position.
	 */
	private int EvtCmd_SP(int psp) {
		EvtSPBUFlg = 0;
		EvtSPWCnt++;
		if (EvtSPWCnt == 1) {
			ClrBU(1);
			ClrSP(0);
			Evt_DelEmotePlayer(1);
			Evt_DelEmotePlayer(3);
			
			evtcmd_eflg = 4;
			return 0;
		} else if (EvtSPWCnt == 2) {
			int fdc = BaseEvtData[psp+1] & 0xff;
			
			psp = SetEvtSP(psp+2, 1, fdc);
			evtcmd_eflg = 4;
		}
		EvtSPWCnt = 0;
		
		return psp;
	}

	/**
	 * Same two-call scheme as EvtCmd_SP, but the load goes to the left position (0), and only the
	 * centre is cleared first.
	 */
	private int EvtCmd_SL(int psp) {
		EvtSPBUFlg = 0;
		EvtSPWCnt++;
		if (EvtSPWCnt == 1) {
			ClrBU(1);
			Evt_DelEmotePlayer(2);
			ClrSPPos(1);
			evtcmd_eflg = 4;
			return 0;
		} else if (EvtSPWCnt == 2) {
			int fdc = BaseEvtData[psp+1] & 0xff;
			psp = SetEvtSP(psp+2, 0, fdc);
			evtcmd_eflg = 4;
		}
		EvtSPWCnt = 0;
		
		return psp;
	}

	/**
	 * Same as EvtCmd_SL, but the load goes to the right position (2).
	 */
	private int EvtCmd_SR(int psp) {
		EvtSPBUFlg = 0;
		EvtSPWCnt++;
		if (EvtSPWCnt == 1) {
			ClrBU(1);
			Evt_DelEmotePlayer(2);
			ClrSPPos(1);
			evtcmd_eflg = 4;
			return 0;
		} else if (EvtSPWCnt == 2) {
			int fdc = BaseEvtData[psp+1] & 0xff;
			psp = SetEvtSP(psp+2, 2, fdc);
			evtcmd_eflg = 4;
		}
		EvtSPWCnt = 0;
		
		return psp;
	}

	/**
	 * Works over three calls: the first clears, the second loads the left name and holds, and the
	 * third loads the right name and moves on.
	 */
	private int EvtCmd_SW(int psp) {
		EvtSPBUFlg = 0;
		EvtSPWCnt++;
		int fdc = BaseEvtData[psp+1] & 0xff;
		if (EvtSPWCnt == 1) {
			ClrBU(1);
			Evt_DelEmotePlayer(2);
			ClrSPPos(1);
			evtcmd_eflg = 4;
			return 0;
		} else if (EvtSPWCnt == 2) {
			SetEvtSP(psp+2, 0, fdc);
			evtcmd_eflg = 4;
			return 0;
		} else {
			//3回目: コマンド先頭からの文字列長で2つ目のファイル名へ進む
			String Str = GetStringData(psp);
			int pml = cm.java_strlength(Str);
			
			psp = SetEvtSP(psp+(pml+1), 2, fdc);
			evtcmd_eflg = 4;
			
			EvtSPWCnt = 0;
		}
		
		return psp;
	}

	/**
	 * Reloading the name already in this position forces fade code 4. The return skips the name
	 * and its NUL.
	 */
	private int SetEvtSP(int psp, int pos, int fdc) {
		String Str = GetStringData(psp);
		
		if (SPFileName[pos] != null) {
			if (cm.java_strequals(SPFileName[pos], Str) == 0) {
				fdc = 4;
			}
		}
		
		cm.clrimg(gm_im, pos+2);
		gm_dp[pos+2].m = null;
		SPFileName[pos] = null;
		
		int pml = cm.java_strlength(Str);
		
		if (pml != 0) {
			SPFileName[pos] = Str;
			Evt_SetSPFile(Str, pos);
			SetEvtFadeDP(pos+2, fdc);
		} else {
			Evt_DelEmotePlayer(pos+1);
		}
		return psp + (pml+1);
	}

	/**
	 * Emote x offsets are -260, 0 and +260 scaled by cm.smod. PNG images are centred on 270, 540
	 * and 810; e.g. width 300 at pos 0 gives x = 120.
	 */
	public void Evt_SetSPFile(String Str, final int pos) {
		int result = Evt_SetEmoteFile(pos+1, Str);
		
		if (result != 0) {
			int x = 0;
			if (pos == 0) {
				x = (int)(-260.0f * cm.smod);
			} else if (pos == 1) {
				x = 0;
			} else if (pos == 2) {
				x = (int)(260.0f * cm.smod);
			}
			final int fx = x;
			// GameWork[pos+51] selects player pos+1 or pos+5 for this side position.
			final int ppos = pos + 1 + GameWork[pos+51]*4;
			ca.am.glview.queueEvent(new Runnable() {
				@Override
				public void run() {
					if (GameWork[pos+43] != GameWork[pos+47]) {
						if (GameWork[pos+43] != 0) {
							NDKLib.SetEmotePlayerQueuing(ppos, false);
							NDKLib.SetEmotePlayerPose(ppos, GameWork[pos+43]*4+3, fx, (int)(cm.smod*60.0f), cm.smod*1.2f);
						}
						if (GameWork[pos+47] != 0) {
							NDKLib.SetEmotePlayerQueuing(ppos, true);
							NDKLib.SetEmotePlayerPose(ppos, GameWork[pos+47]*4, fx, (int)(cm.smod*60.0f), cm.smod*1.2f);
						}
					}
					GameWork[pos+43] = GameWork[pos+47];
					NDKLib.SetEmotePlayerPose(ppos, GameWork[pos+43]*4+1, fx, (int)(cm.smod*60.0f), cm.smod*1.2f);
				}
			});
		} else {
			Str = Str.toUpperCase();
			cm.java_strcpy(Str);
			cm.java_strcat(".png");
			
			byte imgdata[] = cm.filebuf[1].UnZipData(cm.io_str);
			
			cm.getimgmem(gm_im, pos+2, imgdata);
			adrw dp = gm_dp[pos+2];
			dp.m = gm_im[pos+2];
			dp.w = gm_im[pos+2].getWidth();
			dp.h = gm_im[pos+2].getHeight();
			if (pos == 0) {
				dp.x = 270 - dp.w / 2;
			} else if (pos == 1) {
				dp.x = (agam_V_W - dp.w) / 2;
			} else {
				dp.x = 810 - dp.w / 2;
			}
			dp.y = 0;
		}
	}

	/**
	 * Layout is the opcode, an ID name with its NUL, then one signed byte added to the ID's
	 * counter in GameWork[55+] (GameWork[60] for a name not in JinIdTbl); e.g. 0xFB adds -5.
	 */
	private int EvtCmd_XABL(int psp) {
		int jinno;
		String jin = GetStringData(psp+1);
		int pml = cm.java_strlength(jin);
		
		if (pml == 0) {
			return psp+(1+pml+1+1);
		}
		for (jinno = 0; jinno != 5; jinno++) {
			if (cm.java_strequals(jin, JinIdTbl[jinno]) == 0) {
				break;
			}
		}
		
		int fue = BaseEvtData[psp+1+pml+1] & 0xff;
		if (fue >= 128) {
			fue -= 256;
		}
		
		GameWork[jinno+55] += fue;
		// Counters are clamped so they never drop below 0.
		if (GameWork[jinno+55] < 0) {
			GameWork[jinno+55] = 0;
		}
		
		return psp+(1+pml+1+1);
	}

	/**
	 * Reads a threshold byte and then a little-endian target; it jumps when the counter is at or
	 * above the threshold, e.g. bytes 0x34 0x12 give 4660.
	 */
	private int EvtCmd_GABL(int psp) {
		int jinno;
		String jin = GetStringData(psp+1);
		int pml = cm.java_strlength(jin);
		
		if (pml == 0) {
		return psp;
		}
		for (jinno = 0; jinno != 5; jinno++) {
			if (cm.java_strequals(jin, JinIdTbl[jinno]) == 0) {
				break;
			}
		}
		
		int fue = BaseEvtData[psp+1+pml+1] & 0xff;
		if (GameWork[jinno+55] >= fue) {
			return ((BaseEvtData[psp+1+pml+1+1] & 0xff) + 
					(BaseEvtData[psp+1+pml+1+1+1] & 0xff) * 256);
		} else {
			return (psp+(1+pml+1+1+1+1)) ;
		}
	}

	/**
	 * Compares the counters of two IDs and jumps to the little-endian target read two bytes past
	 * the second name when the first is greater or equal.
	 */
	private int EvtCmd_CABL(int psp) {
		int jinno, jinno2;
		String jin = GetStringData(psp+1);
		int pml = cm.java_strlength(jin);
		String jin2 = GetStringData(psp+1+pml+1);
		int pml2 = cm.java_strlength(jin2);
		
		if (pml==0 || pml2==0) {
			return psp;
		}
		for (jinno = 0; jinno != 5; jinno++) {
			if (cm.java_strequals(jin, JinIdTbl[jinno]) == 0) {
				break;
			}
		}
		for (jinno2 = 0; jinno2 != 5; jinno2++) {
			if (cm.java_strequals(jin2, JinIdTbl[jinno2]) == 0) {
				break;
			}
		}
		
		if (GameWork[jinno+55] >= GameWork[jinno2+55]) {
			return ((BaseEvtData[psp+1+pml+1+pml2+2] & 0xff) + 
					(BaseEvtData[psp+1+pml+1+pml2+2+1] & 0xff) * 256);
		} else {
			return (psp+(1+pml+1+pml2+2+2));
		}
	}

	/**
	 * Unconditional jump to the little-endian address in the two bytes after the opcode.
	 */
	private int EvtCmd_Go(int psp) {
		return ((BaseEvtData[psp+1] & 0xff) + 
				(BaseEvtData[psp+1+1] & 0xff) * 256);
	}

	/**
	 * One-byte command that only steps past itself.
	 */
	private int EvtCmd_Clr(int psp) {
		return psp+1;
	}

	/**
	 * Runs commands one after another until one sets evtcmd_eflg or returns 0.
	 */
	private void ChkEvtCmd(int pevt[]) {
		int eorder;
		int psp;
		
		pCurEvtData = pevt;
		psp = pevt[1];
		
		// While the countdown is set, each call uses up one tick and runs nothing.
		if (evtcmd_eflg != 0) {
			evtcmd_eflg--;
			return;
		}
		
		do {
			eorder = BaseEvtData[psp] & 0xff;
			switch (eorder) {
			case 0:
				psp = EvtCmd_End(psp);
				break;
			case 1:
				psp = EvtCmd_FlgOn(psp);
				break;
			case 2:
				psp = EvtCmd_FlgOff(psp);
				break;
			case 3:
				psp = EvtCmd_FlgOnJp(psp);
				break;
			case 4:
				psp = EvtCmd_FlgOffJp(psp);
				break;
			case 5:
				psp = EvtCmd_FadeIn(psp);
				break;
			case 6:
				psp = EvtCmd_FadeOut(psp);
				break;
			case 7:
				psp = EvtCmd_BG(psp);
				break;
			case 8:
				psp = EvtCmd_BU(psp);
				break;
			case 9:
				psp = EvtCmd_SP(psp);
				break;
			case 10:
				psp = EvtCmd_SW(psp);
				break;
			case 11:
				psp = EvtCmd_SL(psp);
				break;
			case 12:
				psp = EvtCmd_SR(psp);
				break;
			case 13:
				psp = EvtCmd_Next(psp);
				break;
			case 14:
				psp = EvtCmd_Bgm(psp);
				break;
			case 15:
				psp = EvtCmd_Msg(psp);
				break;
			case 16:
				psp = EvtCmd_MsgClose(psp);
				break;
			case 17:
				psp = EvtCmd_Wait(psp);
				break;
			case 18:
				psp = EvtCmd_Quake(psp);
				break;
			case 19:
				psp = EvtCmd_XABL(psp);
				break;
			case 20:
				psp = EvtCmd_GABL(psp);
				break;
			case 21:
				psp = EvtCmd_CABL(psp);
				break;
			case 22:
				psp = EvtCmd_Go(psp);
				break;
			case 23:
				psp = EvtCmd_Select(psp);
				break;
			case 24:
				psp = EvtCmd_MON(psp);
				break;
			case 25:
				psp = EvtCmd_MOF(psp);
				break;
			case 26:
				psp = EvtCmd_Clr(psp);
				break;
			default:     //未定義コードエラー
				// An unknown opcode gives 0, which ends the step at the same position.
				psp = 0;
				break;
			}
			if (psp == 0) {
				//イベント終了
				return;
			}
			// The position is saved only for nonzero results, so a command that returns 0 runs
			// again on the next call.
			pevt[1] = psp;
		} while (evtcmd_eflg == 0);
	}



/*
 * Runs three per-frame state machines: touch handling during event playback, an in-game menu
 * screen, and a settings screen. GMMenu_Main and Conf_Main are called every frame and branch on
 * stp. Step 0 loads images into im, builds the dp draw parts and sets up the touch list. Step 1
 * polls the back key and touches. Step 2 waits for the fade-out and then returns a job number; the
 * other steps wait on dialogs. The scratch array wrk carries the held touch ID in wrk[0], the
 * return job in wrk[1] and pending flags in wrk[2] and wrk[3], while ChkEvt keeps its state in
 * GameWork.
 */
//表示パーツの個数
private	int dpcnt;

/**
 * ChkEvt moves to another event screen step by writing this field: 2 for the log, 4 and 7 after a
 * fade.
 */
public	int				gm_stp;

//キャラ別能力値の最大値(表示用％の分母)
static public int ChrABLTbl[]=		{  30 , 34 , 34 , 30 , 27 };

public  int Conf_TouchTbl[]={ 9,18 };







private void ChkEvt()
{
	//タッチチェックとスキップモードキャンセルの処理
	{	//タッチ操作をチェックする
		int tchon=0;
		if(cm.touch_id_inf==1){
			// GameWork[10] keeps the touch ID being held, or -1 when no cell is held; tchon marks
			// the frame in which a touch is decided.
			GameWork[10]=cm.touch_id_sel;	//1=タッチ中 GameWork[10]=ID
		}
		else if(cm.touch_id_inf==2){
			GameWork[10]=-1;					//2=非タッチ GameWork[10]=-1
		}
		else if(cm.touch_id_inf==3){
			tchon=1;							//3=タッチ決定
		}

		// While GameWork[6] is set (by a touch on cell 1), any touch inside 1080x720 clears it and
		// the long-press counter, and nothing else in this method runs.
		if(GameWork[6]!=0){

			if(cm.touch_area_chk(4 , 0,0 , agam_V_W,agam_V_H)!=0){
				play_sysse(0);
				GameWork[6]=0;
				GameWork[5]=0;
				GameWork[10]=-1;//セルリリース
			}
		}
		else{

			//スキップモード中のタッチでスキップ解除
			if(GameWork[4]!=0 && GameWork[13]==0 && GameWork[22]==0){
				// Skip mode is cancelled by a touch only when no choice is shown and GameWork[22]
				// is clear.
				if(cm.touch_area_chk(4 , 0,0 , agam_V_W,agam_V_H)!=0){
					play_sysse(0);
					Evt_SetSkipModeOff();
					GameWork[10]=-1;	//セルリリース
				}
			}

											//長押し判定用GameWork[5]
			if(GameWork[10]==5){
				// Holding cell 5 moves GameWork[5] from 0 to 1 to 2 over two frames and keeps it
				// at 2. A decided touch on cell 5, or holding any other cell, resets it.
				if(tchon==0){
					if(GameWork[5]==0){
						GameWork[5]=1;
					}
					else if(GameWork[5]==1){
						GameWork[5]=2;
					}
				}
				else{
					GameWork[10]=-1;
					GameWork[5]=0;
				}
			}
			else{
				GameWork[5]=0;
			}

											//タッチ処理
			if(tchon!=0){

				// Cells 0 to 2 react only when GameWork[21] and skip mode are both clear. Each one
				// returns so the choice and event-advance code below cannot run in the same frame.
				if(GameWork[10]==0 && GameWork[21]==0 && GameWork[4]==0){
					play_sysse(0);
					cm.fadeinit(1 , 15 ,Color.rgb(0x000,0x000 ,0x000));
					GameWork[10]=-1;
					gm_stp=4;
					return ;
				}
				else if(GameWork[10]==1 && GameWork[21]==0 && GameWork[4]==0){
					play_sysse(0);
					GameWork[6]=1;
					GameWork[10]=-1;
					return ;
				}
				else if(GameWork[10]==2 && GameWork[21]==0 && GameWork[4]==0){			//ログ
					play_sysse(0);
					GM_SetLogMsg();
					gm_stp=2;
					GameWork[10]=-1;
					return ;
				}
				else if(GameWork[10]==3 && GameWork[4]==0){			//スキップ
					play_sysse(0);
					Evt_SetSkipModeOn();
					GameWork[10]=-1;
				}
				// This is a plain if, so after the skip cell sets GameWork[10] to -1 this chain
				// finds no match. Cell 4 sets GameWork[24] so that ChkEvt waits for the fade to
				// end before events go on.
				if(GameWork[10]==4){
					play_sysse(0);
					GameWork[22]=2;
					GameWork[10]=-1;
					cm.fadeinit(1 , Evt_FadeTbl[2] ,Color.rgb(0x000,0x000 ,0x000));
					GameWork[24]=1;
					return ;
				}

				else if(GameWork[10]==7){
					// Cell 7 clears pCurEvtData[1] and [3] and switches to gm_stp 7 without
					// returning.
					play_sysse(0);
					cm.fadeinit(1 , 15 ,Color.rgb(0x000,0x000,0x000));
					pCurEvtData[1]=0;
					pCurEvtData[3]=0;
					gm_stp=7;
					GameWork[10]=-1;
				}



			}

			//選択肢の処理
			//GameWork[10]=選択インデックス
			if(GameWork[13]!=0){							//選択肢を表示中
				{
					int i;
					// Choice i uses touch ID i+10 and part gm_dp[i+7]; with GameWork[13]=3, IDs 10
					// to 12 light gm_dp[7] to gm_dp[9].
					for(i=0 ; i!=GameWork[13] ; i++){
						if(GameWork[10]==(i+10)){				//選択位置判定
							gm_dp[i+7].setcolorfill(BtnColFill);
						}
						else{
							gm_dp[i+7].setcolorfill(null);
						}
					}
				}

				//選択肢決定:選択番号に対応するジャンプ先をイベントデータから読む
				if(tchon!=0 && GameWork[10]>=10 && GameWork[10]<(10+4)){
					play_sysse(0);
					GameWork[13]=0;
					int psp=EvtData[0+1];
					// The jump target is a little-endian 16-bit offset read from the bytes at
					// EvtData[1]+4+2*choice. For ID 11, bytes psp+6 and psp+7 holding 0x34 and
					// 0x12 give 0x1234. The 0xff masks stop Java's signed bytes from going
					// negative.
					psp=(BaseEvtData[psp+4+(GameWork[10]-10)*2]&0x000000ff)+(BaseEvtData[psp+5+(GameWork[10]-10)*2]&0x000000ff)*256;
					EvtData[0+1]=psp;

					// Restores the normal touch layout once the choice is gone.
					SetEvtTouchDef();	//通常時タッチセット

				}
			}
			else{																//選択肢なし
				{
					if(GameWork[24]!=0){										//選択後のフェード終端待ち
						// Returns every frame until ChkEvtFadeEnd reports the fade has ended.
						if(ChkEvtFadeEnd()==0){
							return ;
						}
						GameWork[24]=0;
					}

					{															//次イベントシーケンス起動判断
						// The next command runs only when EvtData[1] is nonzero and bit 0 of
						// EvtData[0] is clear; GameWork[21] is set before ChkEvtCmd is called.
						if(EvtData[0+1]!=0){
							if((EvtData[0+0]&1)==0){
								GameWork[21]=1;

								ChkEvtCmd(EvtData);
							}
						}
					}
				}
			}

		}
	}

}

//bit操作含む判定
//1ワークデータ=32bitコード
private void WorkBitOn(int[]pWkTop , int offset , int no)
{
	// Bit no is stored in word offset+no/32 at position no%32; no=37 with offset 2 sets bit 5 of
	// pWkTop[3].
	pWkTop[no/32+offset]|=(1<<(no%32));
}

private void WorkBitOff(int[]pWkTop , int offset ,int no)
{
	pWkTop[no/32+offset]&=(~(1<<(no%32)));
}

private int WorkBitChk(int[]pWkTop , int offset , int no)
{
	// Returns the masked bit, not 0 or 1, so callers must test it against zero; for position 31
	// the result is negative.
	return pWkTop[no/32+offset]&(1<<(no%32));
}

public void Evt_SetSkipModeOn()
{
		// While GameWork[4] is nonzero, ChkEvt ignores cells 0 to 3.
		GameWork[4]=1;
}

public void Evt_SetSkipModeOff()
{
		GameWork[4]=0;
}

public void GMMenu_SetTouch()
{
	cm.touch_list_clr();

	{
		for(int i=0 ; i!=GMMenu_TouchTbl.length ; i++){
			adrw d;
			d=dp[GMMenu_TouchTbl[i]];
			cm.touch_list_set(d.x , d.y , d.w , d.h , i);
		}
	}

	// -1 means no cell is held, so the highlight starts cleared.
	wrk[0]=-1;
}

/**
 * Returns 0 until the fade that follows a decision has finished, then returns the job stored in
 * wrk[1].
 */
public int GMMenu_Main()
{
	int ret=0;

	int proc;
	proc=stp;

	//#0:セットアップ
	if( proc==0 )
	{
		imcnt=16;
		im=new Bitmap[imcnt];

		// im has 16 slots but only 0 to 11 are filled; slots 9 to 11 are the icons for reached
		// endings.
		cm.getimg(im , 0 , 14 , 0);
		cm.getimg(im , 1 , 16 , 0);
		cm.getimg(im , 2 , 17 , 0);
		cm.getimg(im , 3 , 18 , 0);
		cm.getimg(im , 4 , 15 , 0);

		cm.getimg(im , 5 , 19 , 0);
		cm.getimg(im , 6 , 20 , 0);

		cm.getimg(im , 7 , 73 , 0);

		cm.getimg(im , 8 , 85 , 0);
		cm.getimg(im , 9 , 86 , 0);
		cm.getimg(im , 10 , 87 , 0);
		cm.getimg(im , 11 , 88 , 0);


		dpcnt=20;
		dp=new adrw[dpcnt];
		{
			// Each table row holds image index, screen x and y, source u and v, then width and
			// height.
			for(int i=0 ; i!=GMMenu_adrw_Tbl.length ; i++){
				int[]dd=GMMenu_adrw_Tbl[i];

				int m,x,y,u,v,w,h;
				m=dd[0];
				x=dd[1];
				y=dd[2];
				u=dd[3];
				v=dd[4];
				w=dd[5];
				h=dd[6];

				dp[i]=new adrw(im[m] ,  x,y , u,v,w,h , 0,0);
			}
		}


		// With SelChr 5 the ability text and ending icons are neither built nor drawn.
		if(SelChr!=5){
		GM_MakeABLStr(SelChr , GameWork[SelChr+55]);
		// The text sits 140 px right of dp[7] and is centred in an 80-px-high band using the font
		// metrics fhT2 and faT2.
		dp[15]=new adrw(cm.io_str , (dp[7].x+140) , (dp[7].y+(80-cm.fhT2)/2-cm.faT2) , Color.rgb(255,255,255) , Color.rgb(0,0,0) , 4 );
		dp[15].f=18;

		//達成済みのエンディングは画像を差し替え
		if(workdata.ChkEndFlg(SelChr , 0)!=0){
			// Ending flags 0 to 2 swap dp[8] to dp[10] to the images for reached endings.
			dp[8].m=im[9];
		}

		if(workdata.ChkEndFlg(SelChr , 1)!=0){
			dp[9].m=im[10];
		}

		if(workdata.ChkEndFlg(SelChr , 2)!=0){
			dp[10].m=im[11];
		}

		}

		// Allocated before GMMenu_SetTouch, which writes wrk[0].
		wrk=new int[16];

		GMMenu_SetTouch();

		cm.fadeinit(0 , 15 ,Color.rgb(0x000,0x000 ,0x000));
		stp=1;
	}


	//#1:選択待ち
	if( proc==1 ){

		// The back key acts like the return button (touch ID 3): it fades out and returns job 20.
		if(cm.backkey!=0){
			play_sysse(1);
			cm.backkey=0;
			cm.fadeinit(1 , 15 ,Color.rgb(0x000,0x000 ,0x000));
			wrk[1]=20;	//戻り先指定
			stp=2;
		}
		else{
			int tchon=0;
			if(cm.touch_id_inf==1){
				wrk[0]=cm.touch_id_sel;	//1=タッチ中 wrk[0]=ID
			}
			else if(cm.touch_id_inf==2){
				wrk[0]=-1;					//2=非タッチ
			}
			else if(cm.touch_id_inf==3){
				tchon=1;							//3=タッチ決定
			}


			//選択中のボタンを着色
			for(int i=0 ; i!=GMMenu_TouchTbl.length ; i++){


				if(i==0){
					if(i==wrk[0]){
						dp[1].setcolorfill(BtnColFill);
					}
					else{
						dp[1].setcolorfill(null);
					}
				}

				//ログ
				if(i==1){
					if(i==wrk[0]){
						dp[2].setcolorfill(BtnColFill);
					}
					else{
						dp[2].setcolorfill(null);
					}
				}

				if(i==2){
					if(i==wrk[0]){
						dp[3].setcolorfill(BtnColFill);
					}
					else{
						dp[3].setcolorfill(null);
					}
				}

				if(i==3){
					if(i==wrk[0]){
						dp[5].setcolorfill(BtnColFill);
					}
					else{
						dp[5].setcolorfill(null);
					}
				}

				if(i==4){
					if(i==wrk[0]){
						dp[4].setcolorfill(BtnColFill);
					}
					else{
						dp[4].setcolorfill(null);
					}
				}

				if(i==5){
					if(i==wrk[0]){
						dp[6].setcolorfill(BtnColFill);
					}
					else{
						dp[6].setcolorfill(null);
					}
				}

			}
			// Outcomes: 0 returns 23, 3 returns 20, 4 and 5 return 28 with SaveFlg 1 or 0, 1 opens
			// the log (step 3), 2 opens a confirm dialog (step 4).
			if(tchon!=0 && wrk[0]!=-1){
				if(wrk[0]==1){
					play_sysse(0);
					GM_SetLogMsg();
					stp=3;
				}

				if(wrk[0]==0){
					play_sysse(0);
					cm.fadeinit(1 , 15 ,Color.rgb(0x000,0x000 ,0x000));
					wrk[1]=23;	//戻り先指定
					stp=2;
				}

				if(wrk[0]==2){
					play_sysse(0);
					cm.showseldialog( cm.st[59]  , cm.st[83]);
					stp=4;
				}

				if(wrk[0]==3){
					play_sysse(1);
					cm.fadeinit(1 , 15 ,Color.rgb(0x000,0x000 ,0x000));
					wrk[1]=20;	//戻り先指定
					stp=2;
				}

				if(wrk[0]==4){
					play_sysse(0);
					cm.fadeinit(1 , 15 ,Color.rgb(0x000,0x000 ,0x000));
					SaveFlg=1;
					wrk[1]=28;	//戻り先指定
					stp=2;
				}

				if(wrk[0]==5){
					play_sysse(0);
					cm.fadeinit(1 , 15 ,Color.rgb(0x000,0x000 ,0x000));
					SaveFlg=0;
					wrk[1]=28;	//戻り先指定
					stp=2;
				}

				// Cleared so one decided touch acts only once.
				wrk[0]=-1;
			}
		}
	}
	if(proc==2)
	{
		if(cm.fadecnt==0){
			// wrk[1] must be read before freejob releases the screen's data.
			ret=wrk[ 1];
			freejob();

			return ret;
		}
	}


	//確認ダイアログ
	if(proc==4)
	{
		// OK returns job 29 and stops the BGM; cancel goes back to step 1.
		if(cm.dialogok==1){
			cm.fadeinit(1 , 15 ,Color.rgb(0x000,0x000 ,0x000));
			wrk[1]=29;	//戻り先指定
			stp=2;
			stopbgm();
		}

		if(cm.dialogok==2){
			stp=1;
		}
	}


	//LOG表示
	if(proc==3){

		if(cm.dialogok==1){
			stp=1;
		}
	}

	// Drawn every frame whatever the step; dp[5] is queued after dp[4] and dp[6].
	if(dp!=null){

		cm.dl_set(dp[0]);

		cm.dl_set(dp[1]);
		cm.dl_set(dp[2]);
		cm.dl_set(dp[3]);

		cm.dl_set(dp[4]);
		cm.dl_set(dp[6]);

		cm.dl_set(dp[5]);


		if(SelChr!=5){
		cm.dl_set(dp[ 7]);

		cm.dl_set(dp[ 8]);
		cm.dl_set(dp[ 9]);
		cm.dl_set(dp[10]);

		cm.dl_set(dp[15]);
		}
	}


	return ret;
}

public void GM_SetLogMsg()
{
	{
		// Builds the text in cm.io_str from the log buffer plus four trailing newlines.
		cm.java_strcpy(cm.MsgLogBuf);
		cm.java_strcat("\n\n\n\n");

		cm.showscrolltext(cm.st[55] , cm.io_str , 1,2);
	}
	return ;
}


public void GM_MakeABLStr(int chrno , int val)
{
	//能力値を％表記にした文字列を作る
	cm.java_strcpy( cm.st[80] );
	// Integer percent of the character's maximum: chrno 1 with val 17 gives 17*100/34 = 50, so the
	// text is st[80] followed by "50%".
	cm.java_int2cat( val*100/ChrABLTbl[chrno] );
	cm.java_strcat( "%" );
}

public void Conf_SetTouch()
{
	cm.touch_list_clr();

	{
		for(int i=0 ; i!=Conf_TouchTbl.length ; i++){
			adrw d;
			// Touch ID 0 is dp[9] (return) and ID 1 is dp[18] (reset).
			d=dp[Conf_TouchTbl[i]];
			cm.touch_list_set(d.x , d.y , d.w , d.h , i);
		}
	}

	wrk[0]=-1;
}

/**
 * The radio buttons and slider are tested directly with touch_area_chk each frame, apart from the
 * touch list, which covers only return and reset.
 */
public int Conf_Main()
{
	int ret=0;

	int proc;
	proc=stp;

	//#0:セットアップ
	if( proc==0 ){

		Conf_LoadImg();

		Conf_SetTouch();

		cm.fadeinit(0 , 15 ,Color.rgb(0x000,0x000 ,0x000));
		stp=1;
	}
	else if(proc==1)
	{
		if(cm.backkey!=0){
			play_sysse(1);
			cm.backkey=0;
			cm.fadeinit(1 , 15 ,Color.rgb(0x000,0x000 ,0x000));
			wrk[1]=retjob[23];	//戻り先指定
			stp=2;
		}
		else{

			//現在の設定値
			int stat=workdata.BgmOff;
			int mspd=workdata.MsgSpd;
			int lang=workdata.Lang;



			//選択ボタンの座標と領域から選択位置を反映
			{
				// Every option button is tested with dp[2]'s width and height.
				int w,h,x,y;
				w=dp[2].w;
				h=dp[2].h;

				x=dp[2].x;
				y=dp[2].y;
				if(cm.touch_area_chk(1 , x,y , w,h)!=0)	stat=0;//BGM Enable
				x=dp[3].x;
				y=dp[3].y;
				if(cm.touch_area_chk(1 , x,y , w,h)!=0)	stat=1;//BGM Disable
			}

			//メッセージ速度
			{
				int w,h,x,y;
				w=dp[2].w;
				h=dp[2].h;

				x=dp[5].x;
				y=dp[5].y;
				if(cm.touch_area_chk(1 , x,y , w,h)!=0)	mspd=0;
				x=dp[6].x;
				y=dp[6].y;
				if(cm.touch_area_chk(1 , x,y , w,h)!=0)	mspd=1;
				x=dp[7].x;
				y=dp[7].y;
				if(cm.touch_area_chk(1 , x,y , w,h)!=0)	mspd=2;
				x=dp[8].x;
				y=dp[8].y;
				if(cm.touch_area_chk(1 , x,y , w,h)!=0)	mspd=3;
			}

			//言語選択
			{
				int w,h,x,y;
				w=dp[2].w;
				h=dp[2].h;

				x=dp[11].x;
				y=dp[11].y;
				if(cm.touch_area_chk(1 , x,y , w,h)!=0)		lang=0;
				x=dp[12].x;
				y=dp[12].y;
				if(cm.touch_area_chk(1 , x,y , w,h)!=0)		lang=1;
				x=dp[13].x;
				y=dp[13].y;
				if(cm.touch_area_chk(1 , x,y , w,h)!=0)		lang=2;
			}

			//選択肢変化を画像に適応
			{
				// The selected button gets v=0 and the others v=h, moving their source rectangle
				// down by one part height.
				if(stat==0){
					dp[2].v=0;
					dp[3].v=dp[3].h;
				}
				else{
					dp[3].v=0;
					dp[2].v=dp[2].h;
				}

				for(int i=0 ; i!=4 ; i++){
					dp[i+5].v=dp[i+5].h;
				}
				for(int i=0 ; i!=3 ; i++){
					dp[i+11].v=dp[i+11].h;
				}
				dp[mspd+5].v=0;
				dp[lang+11].v=0;
			}

			//情報更新
			int update_flg=0;
			{
				// update_flg keeps only the last change made in a frame; if BGM and language both
				// change, only the language branch runs.
				if(workdata.BgmOff!=stat){
					workdata.BgmOff=stat;
					update_flg=1;
				}

				if(workdata.MsgSpd!=mspd){
					workdata.MsgSpd=mspd;
					update_flg=2;
				}

				if(workdata.Lang!=lang){
					workdata.Lang=lang;
					update_flg=3;
				}
			}


			//メッセージウィンドウ透明度スライダー
			{
				int w,h,x,y;
				x=dp[15].x-20;
				y=dp[15].y-10;
				w=dp[15].w+40;
				h=dp[15].h+20;
				// The hit area reaches 20 px past the track on each side and 10 px above and
				// below. x is clamped so the knob stays on the track.
				if(cm.touch_area_chk(7 , x,y , w,h)!=0){
					x=cm.touchx;
					if(x<dp[15].x)					x=dp[15].x;
					if(x>dp[15].x+dp[15].w-dp[16].w)	x=dp[15].x+dp[15].w-dp[16].w;
					// Alpha is the knob offset scaled to 0..255: a 400-px track with a 40-px knob
					// gives a span of 360, and an offset of 180 gives 180*255/360 = 127.
					dp[16].x=x;

					//つまみ位置から透明度(0～255)を算出
					workdata.MsgWindAlpha=(x-dp[15].x)*255/(dp[15].w-dp[16].w);
					Conf_SetMsgWindAlpha();
					// Saving is deferred to step 2 by this flag.
					wrk[2]=1;	//設定変更フラグ
				}
			}

			if(update_flg!=0){
				play_sysse(0);
				SaveWorkData();

				if(update_flg==1){
					if(workdata.BgmOff!=0)	stopbgm();
					else					playbgm(cm.bgmno);
				}
				// A language change reloads fonts, words, resources and images, then rebuilds the
				// touch list. wrk[3] defers the topic and event-language update until exit.
				if(update_flg==3){
					cm.font_init(workdata.Lang);
					cm.word_decode(workdata.Lang);
					cm.SetResFile(workdata.Lang);

					SetLangEvtMsg();
					ResetEvtMsgCmd();

					freejob();

					Conf_LoadImg();

					wrk[3]=1;	//言語変更フラグ
					Conf_SetTouch();

				}
			}

			int tchon=0;
			if(cm.touch_id_inf==1){
				wrk[0]=cm.touch_id_sel;	//1=タッチ中 wrk[0]=ID
			}
			else if(cm.touch_id_inf==2){
				wrk[0]=-1;						//2=非タッチ
			}
			else if(cm.touch_id_inf==3){
				tchon=1;							//3=タッチ決定
			}

			//選択中のボタンを着色
			for(int i=0 ; i!=Conf_TouchTbl.length ; i++){

				//戻る
				if(i==0){
					if(i==wrk[0]){
						dp[ 9].setcolorfill(BtnColFill);
					}
					else{
						dp[ 9].setcolorfill(null);
					}
				}

				//初期化
				if(i==1){
					if(i==wrk[0]){
						dp[18].setcolorfill(BtnColFill);
					}
					else{
						dp[18].setcolorfill(null);
					}
				}
			}
			if(tchon!=0 && wrk[0]!=-1){
				if(wrk[0]==0){
					play_sysse(1);
					cm.fadeinit(1 , 15 ,Color.rgb(0x000,0x000 ,0x000));
					wrk[1]=retjob[23];	//戻り先指定
					stp=2;
				}

				if(wrk[0]==1){
					play_sysse(0);
					cm.showseldialog( cm.st[59]  , cm.st[84]);
					stp=3;
				}

				wrk[0]=-1;
			}
		}
	}
	else if(proc==2)
	{
		if(cm.fadecnt==0){

			if(wrk[2]!=0){	//設定変更フラグチェック
				SaveWorkData();
			}
			if(wrk[3]!=0){	//言語変更処理
				ca.am.SetTopic( workdata.Lang );
				ChgEvtModeLang();
				Main_ClrBanner();
			}

			ret=wrk[ 1];
			freejob();
			// Return value 24 leaves job unchanged; any other value also becomes job.
			if(ret!=24){
				job=ret;
			}

			return ret;
		}
	}
	else if(proc==3)
	{
		if(cm.dialogok==1){
			//初期化
			workdata.MsgWindAlpha=128;
			workdata.BgmOff=0;
			workdata.MsgSpd=1;
			workdata.Lang=1;
			// Defaults are restored and the knob is placed by the inverse of the slider formula:
			// alpha 128 over the 360-px span puts it 180 px in.
			SaveWorkData();

			//スライダー更新
			dp[16].x=dp[15].x+workdata.MsgWindAlpha*(dp[15].w-dp[16].w)/255;
			Conf_SetMsgWindAlpha();

			//BGM更新
			playbgm(cm.bgmno);

			//言語更新
			cm.font_init(workdata.Lang);
			cm.word_decode(workdata.Lang);
			cm.SetResFile(workdata.Lang);

			SetLangEvtMsg();
			ResetEvtMsgCmd();

			freejob();

			Conf_LoadImg();

			wrk[3]=1;	//言語変更フラグ
			Conf_SetTouch();

			stp=1;

		}

		if(cm.dialogok==2){
			stp=1;
		}
	}

	// v is refreshed from workdata every frame, so the buttons stay right after a reset or a
	// reload.
	if(dp!=null){


		//現在の設定値
		int stat=workdata.BgmOff;
		int mspd=workdata.MsgSpd;
		int lang=workdata.Lang;

		//選択肢変化を画像に適応
		{
			if(stat==0){
				dp[2].v=0;
				dp[3].v=dp[3].h;
			}
			else{
				dp[3].v=0;
				dp[2].v=dp[2].h;
			}

			for(int i=0 ; i!=4 ; i++){
				dp[i+5].v=dp[i+5].h;
			}
			for(int i=0 ; i!=3 ; i++){
				dp[i+11].v=dp[i+11].h;
			}
			dp[mspd+5].v=0;
			dp[lang+11].v=0;
		}


		cm.dl_set(dp[0]);

		cm.dl_set(dp[14]);
		cm.dl_set(dp[15]);
		cm.dl_set(dp[16]);
		cm.dl_set(dp[17]);
		// dp[23] and dp[25] are the parts updated by Conf_SetMsgWindAlpha.
		cm.dl_set(dp[23]);
		cm.dl_set(dp[25]);

		cm.dl_set(dp[ 1]);
		cm.dl_set(dp[ 2]);
		cm.dl_set(dp[ 3]);
		cm.dl_set(dp[ 4]);
		cm.dl_set(dp[ 5]);
		cm.dl_set(dp[ 6]);
		cm.dl_set(dp[ 7]);
		cm.dl_set(dp[ 8]);

		cm.dl_set(dp[10]);
		cm.dl_set(dp[11]);
		cm.dl_set(dp[12]);
		cm.dl_set(dp[13]);

		cm.dl_set(dp[9]);
		cm.dl_set(dp[18]);
	}

	return ret;
}

/**
 * Writes the alpha as a percentage into dp[25] and sets dp[23]'s color alpha; 128 gives
 * 128*100/255 = 50, shown as "50%".
 */
public void Conf_SetMsgWindAlpha()
{
	//%値
	cm.java_int2str( workdata.MsgWindAlpha*100/255 );
	cm.java_strcat("%");

	dp[25].s=cm.io_str;
	dp[23].c=Color.argb(workdata.MsgWindAlpha , 0x000 , 0x000 , 0x000);

}



/*
 * Runs three menu screens (name entry, title and gallery) and loads the configuration screen's
 * images and sprites. Each *_Main method is called once per frame as a state machine keyed on stp.
 * Step 0 loads bitmaps into im, builds dp sprites from a table and registers touch areas. The next
 * step reads input. A fade-out step then calls freejob and switches job. im, dp and wrk are
 * reallocated by every screen's step 0, so only one screen's data is live at a time. Drawing is
 * queued each frame through cm.dl_set.
 */


	/**
	 * Per-screen scratch values. wrk[0] is the touched index or -1 in every screen. wrk[1] is the
	 * text-ready flag on the name screen, the blink counter on the title screen and the page index
	 * in the gallery. wrk[2] is the demo timer or the gallery page count. wrk[3] and wrk[4] are
	 * the gallery zoom flag and arrow phase.
	 */
	private int[] wrk;

	public int SelChr;	// キャラ番号 (5 はデモ)

	public String DemoScript = "";	// デモ用スクリプト



	//****************************** 名前入力画面 ************************************/
	public EditText FirstEditText;
	/**
	 * Row layout is bitmap index, screen x, y, source x, source y, width, height; row 1 is the OK
	 * button.
	 */
	public int[][] Name_adrw_Tbl =
	{
		//bmp   |    x,    y,  sx,   sy,   w,   h|
		{    0, 0, 0,  0,  0, agam_V_W, agam_V_H }, 
		{    1, 390, 552,  0,  0,  300,  128 }, 
	};
	/**
	 * Values are dp indices. The touch id registered for each entry is its position, so id 0 means
	 * dp[1].
	 */
	public int[] Name_TouchTbl =
	{
		1, 	// 決定
	};

	//****************************** タイトル画面 ************************************/

	public int[][] Title_adrw_Tbl =
	{
		//bmp   |    x,    y,  sx,   sy,   w,   h|
		{    0, 0, 0,  0,  0, agam_V_W, agam_V_H }, 
		{    1, 90, 338,  0,  0,  276,  64 }, 
	};

	//****************************** ギャラリー ************************************/

	public int[] Gall_TouchTbl = 
	{
		1, 	// ギャラ１
		2, 	// ギャラ２
		3, 	// ギャラ３
		4, 	// ギャラ４
		5, 	// 選択戻る
		6, 	// 前ページ
		7, 	// 次ページ
	};
	//*************************************************************************/
	public void Conf_LoadImg()
	{
		// 画像の読み込み
		imcnt = 20;
		// Twenty slots, with 0–18 filled here; the third getimg argument is a resource number, not
		// the slot.
		im = new Bitmap[imcnt];
		cm.getimg(im,  0, 21, 0);
		cm.getimg(im,  1, 22, 0);
		cm.getimg(im,  2, 25, 0);
		cm.getimg(im,  3, 24, 0);
		cm.getimg(im,  4, 23, 0);
		cm.getimg(im,  5, 26, 0);
		cm.getimg(im,  6, 27, 0);
		cm.getimg(im,  7, 28, 0);
		cm.getimg(im,  8, 29, 0);
		cm.getimg(im,  9, 15, 0);
		cm.getimg(im,  10, 30, 0);
		cm.getimg(im,  11, 31, 0);
		cm.getimg(im,  12, 32, 0);
		cm.getimg(im,  13, 33, 0);
		cm.getimg(im,  14, 34, 0);
		cm.getimg(im,  15, 36, 0);
		cm.getimg(im,  16, 35, 0);
		cm.getimg(im,  17, 37, 0);
		cm.getimg(im,  18, 38, 0);
		// スプライトを作成
		int m, x, y, u, v, w, h;
		// Thirty slots leave room past the table rows for the text sprite at 25 and the box at 23,
		// which the loop below does not fill.
		dpcnt = 30;
		dp = new adrw[dpcnt];
		for(int i=0; i!=Conf_adrw_Tbl.length; ++i){
			m = Conf_adrw_Tbl[i][0];
			x = Conf_adrw_Tbl[i][1];
			y = Conf_adrw_Tbl[i][2];
			u = Conf_adrw_Tbl[i][3];
			v = Conf_adrw_Tbl[i][4];
			w = Conf_adrw_Tbl[i][5];
			h = Conf_adrw_Tbl[i][6];
			// Conf_adrw_Tbl must have no more than 30 rows, and each row's bitmap index must be
			// below 20.
			dp[i] = new adrw(im[m], x, y, u, v, w, h, 0, 0);
		}
		// テキストスプライトを作成する

		dp[25] = new adrw
		(
			"",
			dp[15].x + dp[15].w + cm.fwT * 6,
			dp[15].y + (50 - cm.fhT) / 2 - cm.faT,
			Color.rgb(255,255,255),
			Color.rgb(0,0,0),
			0
		);

		dp[25].f = 20;
		dp[23] = new adrw(dp[17].x + 25, dp[17].y + 35,0,0,200,80,3,2,Color.rgb(255, 255, 255));
		// Places knob dp[16] linearly along track dp[15]: alpha 0 puts it at the left end and 255
		// at the right end. With a 400-wide track and a 40-wide knob, alpha 128 gives 128*360/255
		// = 180 after integer division, because multiplying first keeps the precision.
		dp[16].x = dp[15].x + workdata.MsgWindAlpha * (dp[15].w - dp[16].w) / 255;
		// アルファ値を設定
		Conf_SetMsgWindAlpha();
		wrk = new int[16];
	}
	//*************************************************************************/
	//*************************************************************************/
	//*************************************************************************/
	public void Name_SetTouch()
	{
		// Registers one touch rectangle per table entry, using the entry position as the id.
		cm.touch_list_clr();
		for(int i=0; i!=Name_TouchTbl.length; ++i){
			adrw d = dp[Name_TouchTbl[i]];
			cm.touch_list_set(d.x, d.y, d.w, d.h, i);
		}
		wrk[0] = -1;
	}
	//*************************************************************************/
	public void Name_Main()
	{
		// Snapshot, so a stp change made in one branch takes effect on the next frame, not in this
		// call.
		int proc = stp;	// 自動変数化

		if(proc == 0){	// 初期化
			imcnt = 20;
			im = new Bitmap[imcnt];
			cm.getimg(im,  0, 39, 0);
			cm.getimg(im,  1, 40, 0);
			// スプライトの設定
			dpcnt = 20;
			dp = new adrw[dpcnt];
			for(int i=0; i!=Name_adrw_Tbl.length; ++i){
				int[] ad = Name_adrw_Tbl[i];
				int m = ad[0];
				int x = ad[1];
				int y = ad[2];
				int u = ad[3];
				int v = ad[4];
				int w = ad[5];
				int h = ad[6];
				dp[i] = new adrw(im[m], x, y, u, v, w, h, 0, 0);
			}
			wrk = new int[16];
			// An empty first name means no name was ever entered, so both fields are seeded with
			// the cm.st[60] and cm.st[61] strings.
			if(cm.java_strlength(workdata.PcFName) == 0){
				workdata.PcFName = cm.st[60];
				workdata.PcLName = cm.st[61];
			}

			// 名前入力欄を作成する
			((Activity)ca.context).runOnUiThread(new Runnable(){
				@Override
				public void run(){
					Name_MakeView();
				}
			});
			Name_SetTouch();
			cm.fadeinit(0, 15, Color.rgb(0,0,0));
			stp = 1;
		}else if(proc == 1){ // 入力待ち
			int ok = 0;
			// State 1 stores the touched id. State 2 clears it. State 3 (release) confirms
			// whichever id is still stored.
			if(cm.touch_id_inf == 1){
				wrk[0] = cm.touch_id_sel;
			}else if(cm.touch_id_inf == 2){
				wrk[0] = -1;
			}else if(cm.touch_id_inf == 3){
				ok = 1;
			}
			for(int j=0; j!=Name_TouchTbl.length; ++j)
			{
				// Only one button exists; it is tinted while it is the held selection.
				if(j == 0){
					if(j == wrk[0]){
						dp[1].setcolorfill(BtnColFill);
					}else{
						dp[1].setcolorfill(null);
					}
				}
			}
			if(ok != 0){ //  決定
				if(wrk[0] != -1){
					if(wrk[0] == 0){	// 決定ボタン
						// Reading the fields is posted to the UI thread, so step 3 polls wrk[1]
						// until the copy has finished.
						Name_GetText();
						stp = 3;
					}
					wrk[0] = -1;
				}
			}
		}else if(proc == 2){	// フェードアウト中
			if(cm.fadecnt == 0){
				Name_FreeView();
				freejob();
				// Title_Main sets retjob[25] to 29 before sending the player here.
				job = retjob[25];
				return;
			}
		}else if(proc == 3){	//テキスト取得中
			if(wrk[1] != 0){
				// An empty first or last name shows a dialog and waits in step 4. Otherwise the
				// names are saved and the screen fades out.
				if(cm.java_strlength(workdata.PcFName) == 0){
					cm.showdialog(cm.st[56], cm.st[57]);
					stp = 4;
				}else if(cm.java_strlength(workdata.PcLName) == 0){
					cm.showdialog(cm.st[56], cm.st[58]);
					stp = 4;
				}else{
					play_sysse(0);
					SaveWorkData();
					cm.fadeinit(1, 15, Color.rgb(0,0,0));
					stp = 2;
				}
			}
		}else if(proc == 4){	// ダイアログ表示中
			// Dismissing the dialog returns to input, with the text fields still in place.
			if(cm.dialogok == 1){
				stp = 1;
			}
		}
		if(dp != null){
			cm.dl_set(dp[0]);	// 背景
			cm.dl_set(dp[1]);	// 決定ボタン
		}
	}
	//**********************************************************************/
	//**********************************************************************/
	public void Name_GetText()
	{
		// Cleared before posting, so step 3 cannot act on a flag left over from an earlier
		// request.
		wrk[1] = 0;
		((Activity)ca.context).runOnUiThread(new Runnable(){
			@Override
			public void run() {
				workdata.PcFName  = FirstEditText.getText().toString();
				workdata.PcLName  = LastEditText.getText().toString();
				wrk[1] = 1;
			}
		});
	}
	//**********************************************************************/
	//**********************************************************************/
	//**********************************************************************/
	public void Name_MakeView()
	{
		/*****************************/
		FirstEditText = new EditText(ca.context);
		FirstEditText.setMaxLines(1);
		FirstEditText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		// Caps the field at 10 characters; Name_TrimName separately caps it at 10 bytes as
		// measured by cm.java_ByteLength_sjis.
		FirstEditText.setFilters(new InputFilter[]{ new InputFilter.LengthFilter(10) });
		FirstEditText.setBackgroundColor(0);
		FirstEditText.setTextColor(Color.rgb(0,0,0));
		FirstEditText.setText(workdata.PcFName);
		FirstEditText.setInputType(InputType.TYPE_CLASS_TEXT);

		// Margins are design coordinates scaled by cm.smod and offset by cm.dx/cm.dy. Because the
		// params fill the parent, the right and bottom values are distances from the far edges.
		final int First_mgL = (int)(170 * cm.smod) + cm.dx;
		final int First_mgT = (int)(214 * cm.smod) + cm.dy;
		final int First_mgR = (int)(645 * cm.smod) + cm.dx;
		final int First_mgB = (int)(440 * cm.smod) + cm.dy;

		FirstEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				if(s != null){
					String ss = s.toString();
					String ds = Name_TrimName(ss);
					// A nonzero result means the strings differ, so the trimmed text replaces the
					// input and the cursor moves to the end. The setText call fires this watcher
					// again, but that pass finds the strings equal and stops.
					if(cm.java_strequals(ss, ds) != 0){
						FirstEditText.setText(ds);
						FirstEditText.setSelection(ds.length());
					}
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
		});
		RelativeLayout.LayoutParams vgl3 = new RelativeLayout.LayoutParams(-1, -1);
		vgl3.setMargins(First_mgL,First_mgT,First_mgR,First_mgB);
		ca.am.layout.addView(FirstEditText, vgl3);
		SetTextViewFontSize(FirstEditText, (int)(cm.smod * 40.0f));

		/*****************************/
		LastEditText = new EditText(ca.context);
		LastEditText.setMaxLines(1);
		LastEditText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		LastEditText.setFilters(new InputFilter[]{ new InputFilter.LengthFilter(10) });
		LastEditText.setBackgroundColor(0);
		LastEditText.setTextColor(Color.rgb(0,0,0));
		LastEditText.setText(workdata.PcLName);
		LastEditText.setInputType(InputType.TYPE_CLASS_TEXT);

		// Same vertical band as the first field, with the left and right margins mirrored so the
		// field sits on the right-hand side.
		final int Last_mgL = (int)(640 * cm.smod) + cm.dx;
		final int Last_mgT = (int)(214 * cm.smod) + cm.dy;
		final int Last_mgR = (int)(170 * cm.smod) + cm.dx;
		final int Last_mgB = (int)(440 * cm.smod) + cm.dy;

		LastEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				if(s != null){
					String ss = s.toString();
					String ds = Name_TrimName(ss);
					if(cm.java_strequals(ss, ds) != 0){
						LastEditText.setText(ds);
						LastEditText.setSelection(ds.length());
					}
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
		});
		RelativeLayout.LayoutParams vgl4 = new RelativeLayout.LayoutParams(-1, -1);
		vgl4.setMargins(Last_mgL,Last_mgT,Last_mgR,Last_mgB);
		ca.am.layout.addView(LastEditText, vgl4);
		SetTextViewFontSize(LastEditText, (int)(cm.smod * 40.0f));
	}
	/**
	 * Drops trailing characters until the byte length is at most 10. For example, six characters
	 * counted at 2 bytes each (12) become five characters (10). Null or empty input is returned
	 * unchanged.
	 */
	public String Name_TrimName(String ss)
	{
		if(ss != null){
			if(ss.length() >= 1){
				while( cm.java_ByteLength_sjis(ss) > 10 ) {
					ss = ss.substring(0, ss.length() - 1);
				}
			}
		}
		return ss;
	}
	public void Name_FreeView()
	{
		((Activity)ca.context).runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				// Nulling the fields makes a repeated call a no-op.
				if(FirstEditText != null){
					ca.am.layout.removeView(FirstEditText);
					FirstEditText = null;
				}
				if(LastEditText != null){
					ca.am.layout.removeView(LastEditText);
					LastEditText = null;
				}
			}
		});
	}
	// 文字の高さが viewHeight に収まるまでフォントサイズを下げる (最小 10)
	private void SetTextViewFontSize(EditText ev, int viewHeight)
	{
		float textSize = ev.getTextSize();
		Paint paint = new Paint();
		paint.setTextSize(textSize);
		Paint.FontMetrics fm = paint.getFontMetrics();
		// Height is taken from the font's top to its descent. The size drops 1 px per pass and
		// stops at 10 px even if the text still does not fit.
		float textHeight = Math.abs(fm.top) + Math.abs(fm.descent);
		while(viewHeight < textHeight){
			if(10.0f >= textSize){
				textSize = 10.0f;
				break;
			}
			--textSize;
			paint.setTextSize(textSize);
			fm = paint.getFontMetrics();
			textHeight = Math.abs(fm.top) + Math.abs(fm.descent);
		}
		ev.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
	}
	//*************************************************************************/

	//*************************************************************************/
	//*************************************************************************/
	//*************************************************************************/
	public void Title_SetTouch()
	{
		cm.touch_list_clr();
		// The whole 1080x720 screen is one touch area with id 0, so a tap anywhere starts the
		// game.
		cm.touch_list_set(0, 0, agam_V_W, agam_V_H, 0);
		wrk[0] = -1;
	}
	//*************************************************************************/
	public void Title_Main()
	{
		int proc = stp;	// 自動変数化

		if(proc == 0){	// 初期化
			imcnt = 20;
			im = new Bitmap[imcnt];
			cm.getimg(im,  0, 184, 0);
			cm.getimg(im,  1, 43, 0);
			// スプライトの設定
			dpcnt = 20;
			dp = new adrw[dpcnt];
			for(int i=0; i!=Title_adrw_Tbl.length; ++i){
				int[] ad = Title_adrw_Tbl[i];
				int m = ad[0];
				int x = ad[1];
				int y = ad[2];
				int u = ad[3];
				int v = ad[4];
				int w = ad[5];
				int h = ad[6];
				dp[i] = new adrw(im[m], x, y, u, v, w, h, 0, 0);
			}
			wrk = new int[16];


			Title_SetTouch();
			playbgm(0);
			cm.fadeinit(0, 15, Color.rgb(0,0,0));
			stp = 1;	// フェードイン
		}else if(proc == 1){ // 入力待ち

			if(cm.java_strlength(DemoScript) != 0){

				// Counts frames while on the title screen and is never reset by touches. After 160
				// frames the demo script starts as character 5 and leads to job 20.
				++wrk[2];
				if(wrk[2] >= 160){
					cm.fadeinit(1, 15, Color.rgb(0,0,0));
					SelChr = 5;
					SceFileName = DemoScript;
					Game_InitGameWork(1);
					nextjob = 20;
					stp = 2;	// フェードアウト
					return;
				}
			}

			// バックキー
			if(cm.backkey != 0){
				// Consumes the back key and only raises bit 0x400 in cm.fg; this screen does not
				// change state itself.
				cm.backkey = 0;

				cm.fg |= 0x400;
			}else{
				int ok = 0;
				if(cm.touch_id_inf == 1){
					wrk[0] = cm.touch_id_sel;
				}else if(cm.touch_id_inf == 2){
					wrk[0] = -1;
				}else if(cm.touch_id_inf == 3){
					ok = 1;
				}

				if(ok != 0){ //  決定
					if(wrk[0] != -1){

						// With no saved name, the title goes to name entry (25) first, which then
						// continues to 29.
						if(cm.java_strlength(workdata.PcFName) == 0){
							nextjob = 25;
							retjob[25] = 29;
						}else{
							nextjob = 29;
						}
						play_sysse(0);

						stp = 2;
						cm.fadeinit(1, 15, Color.rgb(0,0,0));
					}
				}
			}
		}else if(proc == 2){	// フェードアウト中
			if(cm.fadecnt == 0){
				freejob();
				job = nextjob;
			}
		}

		if(dp != null){
			cm.dl_set(dp[0]);
			
			// 点滅表示
			++wrk[1];
			// The mask 0x17 keeps bits 0–2 and 4, so the result is at most 7 exactly when bit 4 is
			// clear. The label is shown for 16 frames and hidden for 16 (for example, counter 8
			// gives 0 and is shown, while 16 and 24 give 16 and are hidden).
			if( (wrk[1] & 0x17) <= 7 ){ cm.dl_set(dp[1]); }
		}
	}

	//**********************************************************************/
	public int Gall_SetGallFlg(int chrno,String SceFileStr)
	{

		// The demo character never unlocks gallery entries. The first matching scene file sets the
		// flag, saves and returns 1; no match returns 0.
		if(chrno == 5) return 0;

		int max = Gall_Data[chrno];
		for(int i=0; i!=max; ++i){
			if(cm.java_strequals(Gall_FileData[chrno][i], SceFileStr) == 0){
				workdata.OnGallFlg(chrno, i);

				SaveWorkData();

				return 1;
			}
		}
		return 0;
	}
	//*************************************************************************/
	public void Gall_SetTouch()
	{
		cm.touch_list_clr();
		for(int i=0; i!=Gall_TouchTbl.length; ++i){
			int w,h;
			adrw d = dp[Gall_TouchTbl[i]];
			// Thumbnails without a bitmap get no touch area. Ones whose t is 4 use w2/h2 as the
			// touch size. Ids stay equal to table positions even when a slot is skipped.
			if( (Gall_TouchTbl[i] >= 1) && (Gall_TouchTbl[i] <= 4) ){
				if(d.m == null) continue;
				if(d.t == 4){
					w = d.w2; h = d.h2;
				}else{
					w = d.w; h = d.h;
				}
			}else{
				w = d.w; h = d.h;
			}
			cm.touch_list_set(d.x, d.y, w, h, i);
		}
		wrk[0] = -1;
	}
	//*************************************************************************/
	public int Gall_Main()
	{

		int proc = stp;	// 自動変数化

		if(proc == 0){	// 初期化
			imcnt = 20;
			im = new Bitmap[imcnt];
			cm.getimg(im,  0, 45, 0);
			cm.getimg(im,  5, 15, 0);
			cm.getimg(im,  6, 47, 0);
			cm.getimg(im,  7, 46, 0);
			// スプライトの設定
			dpcnt = 20;
			dp = new adrw[dpcnt];
			for(int i=0; i!=Gall_adrw_Tbl.length; ++i){
				int[] ad = Gall_adrw_Tbl[i];
				int m = ad[0];
				int x = ad[1];
				int y = ad[2];
				int u = ad[3];
				int v = ad[4];
				int w = ad[5];
				int h = ad[6];
				dp[i] = new adrw(im[m], x, y, u, v, w, h, 0, 0);
			}
			wrk = new int[16];
			// Page count is the ceiling of images/4; for 6 images that is 1 plus 1 for the
			// remainder, giving 2.
			wrk[2] = Gall_Data[SelChr] / 4;
			if(Gall_Data[SelChr] % 4 != 0) ++wrk[2];

			dp[18] = new adrw("", 540,660, Color.rgb(255,255,255),Color.rgb(0,0,0),2);
			dp[18].f = 33;
			dp[18].g = 3;
			Gall_SetGallImg();


			Gall_SetTouch();
			cm.fadeinit(0, 15, Color.rgb(0,0,0));
			stp = 1;	// フェードイン
		}else if(proc == 1){ // 入力待ち

			// バックキー
			if(cm.backkey != 0){
				play_sysse(1);
				cm.backkey = 0;
				cm.fadeinit(1, 15, Color.rgb(0,0,0));
				nextjob = 27;
				stp = 2;
			}else{
				int ok = 0;
				if(cm.touch_id_inf == 1){
					wrk[0] = cm.touch_id_sel;
				}else if(cm.touch_id_inf == 2){
					wrk[0] = -1;
				}else if(cm.touch_id_inf == 3){
					ok = 1;
				}

				for(int i=0; i!=Gall_TouchTbl.length; ++i){
					if(i == 0){	// ギャラ１
						if(i == wrk[0]){
							dp[1].setcolorfill(BtnColFill);
						}else{
							dp[1].setcolorfill(null);
						}
					}
					if(i == 1){	// ギャラ２
						if(i == wrk[0]){
							dp[2].setcolorfill(BtnColFill);
						}else{
							dp[2].setcolorfill(null);
						}
					}
					if(i == 2){	// ギャラ３
						if(i == wrk[0]){
							dp[3].setcolorfill(BtnColFill);
						}else{
							dp[3].setcolorfill(null);
						}
					}
					if(i == 3){	// ギャラ４
						if(i == wrk[0]){
							dp[4].setcolorfill(BtnColFill);
						}else{
							dp[4].setcolorfill(null);
						}
					}
					if(i == 4){	// 選択戻る
						if(i == wrk[0]){
							dp[5].setcolorfill(BtnColFill);
						}else{
							dp[5].setcolorfill(null);
						}
					}
					if(i == 5){	// 前ページ
						if(i == wrk[0]){
							dp[6].setcolorfill(BtnColFill);
						}else{
							dp[6].setcolorfill(null);
						}
					}
					if(i == 6){	// 次ページ
						if(i == wrk[0]){
							dp[7].setcolorfill(BtnColFill);
						}else{
							dp[7].setcolorfill(null);
						}
					}
				}
				if(ok != 0){ //  決定
					if(wrk[0] != -1){
						// Opens a thumbnail only if it has a bitmap and t is 4. The file index is
						// page*4 + slot (page 1, slot 1 → 5). Its name plus "B.jpg" is unzipped
						// from filebuf[1] into im[8], and a single full-screen touch area replaces
						// the buttons.
						if( (wrk[0] >= 0) && (wrk[0] <= 3) && (dp[wrk[0] + 1].m != null) && (dp[wrk[0] + 1].t == 4) ){
							play_sysse(0);
							cm.touch_list_clr();
							cm.touch_list_set(0, 0, agam_V_W, agam_V_H, 0);
							cm.java_strcpy(Gall_FileData[SelChr][(wrk[1] * 4)+wrk[0]]);
							cm.java_strcat("B.jpg");
							byte[] da = cm.filebuf[1].UnZipData(cm.io_str);
							cm.getimgmem(im,  8, da);
							dp[8].m = im[8];

							wrk[3] = 1;
							stp = 3;
						}
						if(wrk[0] == 4){	// 選択画面へ戻る
							play_sysse(1);
							cm.fadeinit(1, 15, Color.rgb(0,0,0));
							nextjob = 27;
							stp = 2;
						}
						// Previous works only when not on the first page, and next only when not
						// on the last. Each page change rebuilds the thumbnails and their touch
						// areas.
						if(wrk[0] == 5 && wrk[1] != 0){
							play_sysse(0);
							--wrk[1];
							Gall_SetGallImg();
							Gall_SetTouch();
						}
						if(wrk[0] == 6 && wrk[1] != wrk[2] - 1){
							play_sysse(0);
							++wrk[1];
							Gall_SetGallImg();
							Gall_SetTouch();
						}
						wrk[0] = -1;
					}
				}
			}
		}else if(proc == 2){	// フェードアウト中
			if(cm.fadecnt == 0){
				freejob();
				job = nextjob;
			}
		}
		else if(stp == 3){	// 拡大表示中
			// Any release closes the enlarged image, frees slot 8 and restores the page's touch
			// areas.
			if(cm.touch_id_inf == 3){
				cm.clrimg(im, 8);
				dp[8].m = null;
				wrk[3] = 0;
				Gall_SetTouch();
				stp = 1;
			}
		}
		if(dp != null){
			cm.dl_set(dp[0]);
			if(wrk[3] == 0){
				for(int i=0; i!=4; ++i){
					if(dp[i+1].m != null)cm.dl_set(dp[i+1]);
				}
				cm.dl_set(dp[5]);
				// tbl cycles 2,2,2,4,4,4,8,8,8 over nine frames, nudging the previous arrow left
				// and the next arrow right of their table x. Each arrow is drawn only when that
				// page move is possible.
				++wrk[4];
				if(wrk[4] >= 9)wrk[4] = 0;
				int[] tbl = { 2,2,2, 4,4,4, 8,8,8,};

				if(wrk[1] != 0){
					dp[6].x = Gall_adrw_Tbl[6][1] - tbl[wrk[4]];
					cm.dl_set(dp[6]);
				}
				if(wrk[1] != wrk[2] - 1){
					dp[7].x = Gall_adrw_Tbl[7][1] + tbl[wrk[4]];
					cm.dl_set(dp[7]);
				}
				cm.dl_set(dp[18]);
			}
			if(wrk[3] == 1)cm.dl_set(dp[8]);
		}
		return 0;
	}
	//**********************************************************************/

	public String SceFileName;	//スクリプトファイル名
	public String BUFileName;	//BGMファイル名
	public String BGFileName;	//背景ファイル名
	public String[] SPFileName;	//スプライトファイル名
	public int SaveFlg;			//セーブモード
	




	
	/////////////////////////////////////////////////////////////////////////////////
	//ギャラリーデータ設定
	//４枚のギャラリー画像を設定する
	////////////////////////////////////////////////////////////////////////////////
	public void Gall_SetGallImg(){
		for(int lp=0;lp!=4;lp++){
			cm.clrimg(im,lp+1);
			dp[lp+1].m=null;
		}
		int chrno=SelChr;
		int m=wrk[1]*4;
		for(int lp=0;lp!=4;lp++){
			if(m>=Gall_Data[chrno]){
				break;
			}
			if(workdata.ChkGallFlg(chrno,m)==0){
				cm.getimg(im,lp+1,44,0);
				dp[lp+1].m=im[lp+1];
				dp[lp+1].t=0;
				dp[lp+1].w=300;
				dp[lp+1].h=200;
			}else{
				cm.java_strcpy(Gall_FileData[chrno][m]);
				cm.java_strcat(".jpg");
				byte[] da=cm.filebuf[1].UnZipData(cm.io_str);		//jpgファイル解凍
				cm.getimgmem(im,lp+1,da);
				dp[lp+1].m=im[lp+1];
				dp[lp+1].t=4;
				dp[lp+1].w=1080;
				dp[lp+1].h=720;
				dp[lp+1].w2=300;
				dp[lp+1].h2=200;
			}
			m++;
		}
		dp[18].s=(wrk[1]+1)+"/"+wrk[2];
	}
	/////////////////////////////////////////////////////////////////////////////////
	//サブルーチン
	//タッチ設定
	////////////////////////////////////////////////////////////////////////////////
	public void Save_SetTouch(){
		cm.touch_list_clr();
		for(int lp=0;lp!=Save_TouchTbl.length;lp++){
			adrw bd=dp[Save_TouchTbl[lp]];
			cm.touch_list_set(bd.x,bd.y,bd.w,bd.h,lp);
		}
		//タッチ初期化
		wrk[0]=-1;							//タッチエリア記憶テーブル	
	}
	/////////////////////////////////////////////////////////////////////////////////
	//セーブ、ロード画面
	////////////////////////////////////////////////////////////////////////////////
	public int Save_Main(){
		int proc=stp;
		if(proc==0){
			imcnt=10;
			im=new Bitmap[imcnt];
			if(SaveFlg!=0){
				cm.getimg(im,0,48,0);
			}else{
				if(retjob[28]==29){
					cm.getimg(im,0,49,0);
				}else{
					cm.getimg(im,0,50,0);
				}
			}
			cm.getimg(im,1,51,0);
			cm.getimg(im,2,15,0);

			dpcnt=50;
			dp=new adrw[dpcnt]; 
			for(int lp=0;lp!=Save_adrw_Tbl.length;lp++){
				int[] ad=Save_adrw_Tbl[lp];
				int m=ad[0];
				int x=ad[1];
				int y=ad[2];
				int u=ad[3];
				int v=ad[4];
				int w=ad[5];
				int h=ad[6];
				dp[lp]=new adrw(im[m],x,y,u,v,w,h,0,0);
			}
			wrk=new int[16];
			//セーブデータ欄を更新
			for(int lp=0;lp!=6;lp++){
				Save_SetSaveInf(lp);
			}
			//ボタンタッチ設定
			Save_SetTouch();
			//フェードイン
			cm.fadeinit(0,15,Color.rgb(0,0,0));
			stp=1;
		}
		if(proc==1){
			if(cm.backkey!=0){
				play_sysse(1);
				cm.backkey=0;
				//フェードアウト
				cm.fadeinit(1,15,Color.rgb(0,0,0));
				wrk[1]=retjob[28];
				stp=2;
			}else{
				boolean touchon=false;							//タッチフラグ
				if(cm.touch_id_inf==1){						//タッチ状態移行
					wrk[0]=cm.touch_id_sel;
				}else if(cm.touch_id_inf==2){				//タッチ解除
					wrk[0]=-1;
				}else if(cm.touch_id_inf==3){				//タッチ指定
					touchon=true;
				}
				for(int lp=0;lp!=Save_TouchTbl.length;lp++){
					if(lp==0){
						if(lp==wrk[0]){
							dp[1].setcolorfill(BtnColFill);
						}else{
							dp[1].setcolorfill(null);
						}
					}
					if(lp==1){
						if(lp==wrk[0]){
							dp[2].setcolorfill(BtnColFill);
						}else{
							dp[2].setcolorfill(null);
						}
					}
					if(lp==2){
						if(lp==wrk[0]){
							dp[3].setcolorfill(BtnColFill);
						}else{
							dp[3].setcolorfill(null);
						}
					}
					if(lp==3){
						if(lp==wrk[0]){
							dp[4].setcolorfill(BtnColFill);
						}else{
							dp[4].setcolorfill(null);
						}
					}
					if(lp==4){
						if(lp==wrk[0]){
							dp[5].setcolorfill(BtnColFill);
						}else{
							dp[5].setcolorfill(null);
						}
					}
					if(lp==5){
						if(lp==wrk[0]){
							dp[6].setcolorfill(BtnColFill);
						}else{
							dp[6].setcolorfill(null);
						}
					}
					if(lp==6){
						if(lp==wrk[0]){
							dp[7].setcolorfill(BtnColFill);
						}else{
							dp[7].setcolorfill(null);
						}
					}
				}
				if(touchon==true){
					if(wrk[0]!=-1){				//フレームに触れている？
						if(wrk[0]>=0 && wrk[0]<=5){
							//セーブモード
							if(SaveFlg!=0){
								play_sysse(0);
								wrk[2]=wrk[0];	//セーブ位置をセット
								//ダイアログ表示
								cm.showseldialog(cm.st[59],cm.st[82]);
								//セーブモードへ
								stp=3;
							}else{
								//データをロードする
								if(Save_LoadGameWork(wrk[0])!=0){
									//フェードアウト
									play_sysse(0);
									cm.fadeinit(1,15,Color.rgb(0,0,0));
									wrk[1]=20;
									//ステップ移行
									stp=2;
								}
							}
						}
						if(wrk[0]==6){
							//フェードアウト
							play_sysse(1);
							cm.fadeinit(1,15,Color.rgb(0,0,0));
							//呼び出し元へ戻る
							wrk[1]=retjob[28];
							stp=2;
						}
						//タッチ値をクリア
						wrk[0]=-1;
					}
				}
			}
		}
		else if(proc==2){		//フェードアウト後処理　フェードアウト待ち？
			if(cm.fadecnt==0){
				int jb=wrk[1];

				//指定のJOBを解放する
				freejob();
				//次のJOBを設定する
				if(jb!=24){
					job=jb;
				}
				return jb;
			}
		}
		else if(proc==3){				//セーブ確認中
			//アクション受付
			if(cm.dialogok==1){			//YESが選択された？
				//セーブデータを記録する
				Save_SaveGameWork(wrk[2]);
				Save_SetSaveInf(wrk[2]);
				//セーブ画面に移行する
				stp=1;
			}
			else if(cm.dialogok==2){	//NOが選択された？
				//セーブ画面に戻る
				stp=1;
			}
		}
		//ワーク描画
		if(dp!=null){
			cm.dl_set(dp[0]);	//壁紙
			for(int lp=0;lp!=6;lp++){
				cm.dl_set(dp[1+lp]);	//フレーム
				cm.dl_set(dp[20+lp]);	//キャラ名、シナリオ名
				cm.dl_set(dp[26+lp]);	//セーブ日時
				cm.dl_set(dp[32+lp]);	//セーブデータ情報
			}
			cm.dl_set(dp[7]);			//戻るボタン
		}
		return 0;
	}
	///////////////////////////////////////////////////////////////////////////////////////////
	//サブルーチン
	//ゲーム作業領域の内容をセーブデータ領域に保存する
	//入力：pos
	///////////////////////////////////////////////////////////////////////////////////////////
	public void Save_SaveGameWork(int pos){
		int[] sg=workdata.SaveGameWork[pos];
		Calendar c=Calendar.getInstance();
		c.setTime( new Date(System.currentTimeMillis()) );
		//セーブ日時
		GameWork[14]=c.get(Calendar.YEAR);
		GameWork[15]=c.get(Calendar.MONTH)+1;
		GameWork[16]=c.get(Calendar.DATE);
		GameWork[17]=c.get(Calendar.HOUR_OF_DAY);
		GameWork[18]=c.get(Calendar.MINUTE);
		
		//イベントデータ
		GameWork[30+0]=EvtData[0];
		GameWork[30+1]=EvtData[1];
		GameWork[30+2]=EvtData[2];
		GameWork[30+3]=EvtData[3];
		for(int lp=0;lp!=80;lp++){
			sg[lp]=GameWork[lp];
		}
		String[] sl=workdata.SaveFileName[pos];
		sl[0]=SceFileName;
		sl[1]=BUFileName;
		sl[2]=BGFileName;
		for(int lp=0;lp!=3;lp++){
			sl[3+lp]=SPFileName[lp];
		}
		//ABLデータを設定する
		workdata.ChrABL[SelChr]=GameWork[55+SelChr];
		//ワークデータを保存する
		SaveWorkData();
	}
	///////////////////////////////////////////////////////////////////////////////////////////
	//サブルーチン
	//セーブデータをロードする
	///////////////////////////////////////////////////////////////////////////////////////////
	public int Save_LoadGameWork(int pos){
		int retcd=0;
		String ss=workdata.SaveFileName[pos][0];
		if(cm.java_strlength(ss)!=0){
			int[] sg=workdata.SaveGameWork[pos];
			for(int lp=0;lp!=80;lp++){
				GameWork[lp]=sg[lp];
			}
			String[] sl=workdata.SaveFileName[pos];
			SceFileName=sl[0];
			BUFileName=sl[1];
			BGFileName=sl[2];
			for(int lp=0;lp!=3;lp++){
				SPFileName[lp]=sl[3+lp];
			}
			SelChr=GameWork[0];
			//ABLデータを設定する
			workdata.ChrABL[SelChr]=GameWork[55+SelChr];

			LoadGameFlg=1;
			gm_stp=0;											//ADVRPG　初期ステップ
			//ロード成功
			retcd=1;
		}
		return retcd;
	}
	/////////////////////////////////////////////////////////////////////////////////
	//セーブ情報データ設定(単独設定）
	//pos=0-5
	////////////////////////////////////////////////////////////////////////////////
	public void Save_SetSaveInf(int pos){
		String ss=workdata.SaveFileName[pos][0];
		adrw bd=dp[1+pos];
		//未設定の場合、セーブ表示情報を設定する
		if(dp[20+pos]==null){
			//キャラ名、シナリオ名
			//セーブ日時
			//ＡＢＬ
			for(int lp=0;lp!=3;lp++){
				int m=lp*6+pos;
				dp[20+m]=new adrw("",bd.x+20,(bd.y+20+(28-cm.fhT)/2)-cm.faT+(lp*36),Color.rgb(0,0,0),4);
				dp[20+m].f=2;
			}
		}
		//セーブファイル位置へセーブ情報を設定する
		if(cm.java_strlength(ss)!=0){
			int[] sg=workdata.SaveGameWork[pos];
			//キャラ名設定
			adrw d=dp[20+pos];
			cm.java_strcpy(ChrNameTbl[sg[0]*3+workdata.Lang]);
			cm.java_strcat("　");
			cm.java_strcat(ScriptTbl[sg[20]*5+2+workdata.Lang]);
			d.s=cm.io_str;
			//セーブ日時データ設定
			d=dp[26+pos];
			int year=sg[14];
			int mon=sg[15];
			int day=sg[16];
			int hour=sg[17];
			int min=sg[18];
			d.s=String.format("%4d/%02d/%02d %02d:%02d",year,mon,day,hour,min);
			//ABLデータを設定する
			if(sg[0]!=5){			//キャラ5以外？
				d=dp[32+pos];
				GM_MakeABLStr(sg[0], sg[55+sg[0]]);
				d.s=cm.io_str;
			}else{
				dp[32+pos].s="";
			}
		}
	}
	/////////////////////////////////////////////////////////////////////////////////
	//タッチ設定
	////////////////////////////////////////////////////////////////////////////////

	public int NewsViewFlg;					//ニュース表示ずみフラグ
	public void Main_SetTouch(){
		cm.touch_list_clr();
		for(int lp=0;lp!=Main_TouchTbl.length;lp++){
			adrw bd=dp[Main_TouchTbl[lp]];
			if(workdata.ProFlg!=0 || Main_TouchTbl[lp]==2){
				if(bd.t==4){
					cm.touch_list_set(bd.x,bd.y,bd.w2,bd.h2,lp);
				}else{
					cm.touch_list_set(bd.x,bd.y,bd.w,bd.h ,lp);
				}
			}
		}
		wrk[0]=-1;
	}
	/////////////////////////////////////////////////////////////////////////////////
	//メイン
	////////////////////////////////////////////////////////////////////////////////
	public String[] banner_url;
	public void Main_Main(){
		int proc=stp;
		if(proc==0){
			imcnt=20;
			im=new Bitmap[imcnt];
			cm.getimg(im,0,182,0);
			cm.getimg(im,1,53,0);
			cm.getimg(im,2,54,0);
			cm.getimg(im,3,55,0);
			cm.getimg(im,4,58,0);
			cm.getimg(im,5,56,0);
			cm.getimg(im,6,59,0);
			cm.getimg(im,7,57,0);
			dpcnt=40;
			dp=new adrw[dpcnt]; 
			for(int lp=0;lp!=Main_adrw_Tbl.length;lp++){
				int[] ad=Main_adrw_Tbl[lp];
				int m=ad[0];
				int x=ad[1];
				int y=ad[2];
				int u=ad[3];
				int v=ad[4];
				int w=ad[5];
				int h=ad[6];
				dp[lp]=new adrw(im[m],x,y,u,v,w,h,0,0);
			}
			wrk=new int[16];
			Main_SetBanner();
			//ボタンタッチ設定
			Main_SetTouch();
			//フェードインを行います
			cm.fadeinit(0,15,Color.rgb(0,0,0));
			//バナー未取得の場合は取得処理へ
			if(banner_max==0){
				stp=8;
				return;
			}
			if(NewsViewFlg==0 && workdata.ProFlg==1){
				//１度目の場合のみ表示
				NewsViewFlg=1;
				//ニュース表示
				Main_SetNewDialog();
			}else{
				//通常の処理
				stp=1;
			}
		}
		if(proc==1){
			if(cm.backkey!=0){
				cm.backkey=0;
				cm.fg|=0x400;

			}else{
				boolean touchon=false;							//タッチフラグ
				if(cm.touch_id_inf==1){						//タッチ状態移行
					wrk[0]=cm.touch_id_sel;
				}else if(cm.touch_id_inf==2){				//タッチ解除
					wrk[0]=-1;
				}else if(cm.touch_id_inf==3){				//タッチ指定
					touchon=true;
				}
				for(int lp=0;lp!=Main_TouchTbl.length;lp++){
					if(lp==0){
						if(lp==wrk[0]){
							dp[1].setcolorfill(BtnColFill);
						}else{
							dp[1].setcolorfill(null);
						}
					}
					if(lp==1){
						if(lp==wrk[0]){
							dp[2].setcolorfill(BtnColFill);
						}else{
							dp[2].setcolorfill(null);
						}
					}
					if(lp==2){
						if(lp==wrk[0]){
							dp[3].setcolorfill(BtnColFill);
						}else{
							dp[3].setcolorfill(null);
						}
					}
					if(lp==3){
						if(lp==wrk[0]){
							dp[4].setcolorfill(BtnColFill);
						}else{
							dp[4].setcolorfill(null);
						}
					}
					if(lp==4){
						if(lp==wrk[0]){
							dp[5].setcolorfill(BtnColFill);
						}else{
							dp[5].setcolorfill(null);
						}
					}
					if(lp==5){
						if(lp==wrk[0]){
							dp[7].setcolorfill(BtnColFill);
						}else{
							dp[7].setcolorfill(null);
						}
					}
				}
				if(touchon==true){
					if(wrk[0]!=-1){				//ボタンに触れている？
						if(wrk[0]==0){
							play_sysse(0);
							//フェードアウト
							cm.fadeinit(1,15,Color.rgb(0,0,0));
							nextjob=30;
							//ステップ移行
							stp=2;
						}
						if(wrk[0]==1){
							play_sysse(0);
							SetActLog(0,0,0);
							//フェードアウト
							cm.fadeinit(1,15,Color.rgb(0,0,0));
							//キャラクターの定義
							SelChr=5;
							SceFileName=ScriptTbl[0];
							//ゲーム作業領域の初期化
							Game_InitGameWork(3);
							nextjob=20;
							//ステップ移行
							stp=2;
						}
						if(wrk[0]==2){
							play_sysse(0);
							//フェードアウト
							cm.fadeinit(1,15,Color.rgb(0,0,0));
							retjob[28]=29;			//戻りジョブ
							nextjob=28;
							//セーブモードを解除
							SaveFlg=0;
							//ステップ移行
							stp=2;
						}
						if(wrk[0]==3){
							play_sysse(0);
							//フェードアウト
							cm.fadeinit(1,15,Color.rgb(0,0,0));
							nextjob=32;
							//ステップ移行
							stp=2;
						}
						if(wrk[0]==4){
							play_sysse(0);
							//フェードアウト
							cm.fadeinit(1,15,Color.rgb(0,0,0));
							nextjob=36;
							//ステップ移行
							stp=2;
						}
						if(wrk[0]==5){
							play_sysse(0);
							Main_SetNewDialog();
						}
						if(wrk[0]==6){
							play_sysse(0);
							wrk[3]=wrk[1];
							//ダイアログ表示
							cm.showseldialog(cm.st[59],cm.st[102]);
							//ステップ移行
							stp=5;
						}
						if(wrk[0]==7){
							play_sysse(0);
							int bpos=wrk[1]+1;
							if(bpos>=banner_max){
								bpos=0;
							}
							wrk[3]=bpos;
							//ダイアログ表示
							cm.showseldialog(cm.st[59],cm.st[102]);
							//ステップ移行
							stp=5;
						}
						if(wrk[0]==8){
							play_sysse(0);
							int bpos=wrk[1]+2;
							if(bpos>=banner_max){
								bpos%=banner_max;
							}
							wrk[3]=bpos;
							//ダイアログ表示
							cm.showseldialog(cm.st[59],cm.st[102]);
							//ステップ移行
							stp=5;
						}
						//タッチ値をクリア
						wrk[0]=-1;
					}
				}
			}
		}
		else if(proc==2){		//フェードアウト後処理　フェードアウト待ち？
			if(cm.fadecnt==0){
				workdata.ProFlg=1;
				SaveWorkData();
				//指定のJOBを解放する
				freejob();
				//次のJOBを設定する
				job=nextjob;
			}
		}
		else if(proc==4){		//ニュース
			if(cm.dialogok==-1){
				cm.showseldialog(cm.st[59],cm.st[102]);
				//ステップ移行
				stp=6;	
			}
			if(cm.dialogok==1){
				//処理が終了したらステップを移行する
				stp=1;	
			}
			if(cm.dialogok==3){
				//処理が終了したらステップを移行する
				cm.showdialog(cm.st[53],cm.st[105]);
				stp=7;	
			}
		}
		else if(proc==5){		//バナーのホームページ
			//アクション受付
			if(cm.dialogok==1){			//YESが選択された？
				//ログ情報を更新する
				SetActLogUrl(2,banner_link_url[wrk[3]]);
				//ホームページにアクセスする
				gosite(banner_link_url[wrk[3]]);
				//メニューに戻る
				stp=1;
			}
			if(cm.dialogok==2){	//NOが選択された？
				//メニューに戻る
				stp=1;
			}
		}
		else if(proc==6){				//ニュースのホームページ
			if(cm.dialogok==1){
				cm.dialogok=0;
				//ログ情報を更新する
				SetActLogUrl(3,cm.WebLinkUrl);
				//ホームページにアクセスする
				gosite(cm.WebLinkUrl);
				stp=4;	
			}
			if(cm.dialogok==2){
				cm.dialogok=0;
				stp=4;	
			}
		}else if(proc==7){				
			if(cm.dialogok==1){
				stp=1;	
			}
		}else if(proc==8){				//バナー情報取得
			String tbl[]={"jp","en","ch"};
			String url="http://apphost.example/bin/banner_ex.php?appid=YOUR_APP_ID&max=8&xuuid="+Conv_MD5(workdata.UserID)+"&lang="+tbl[workdata.Lang];
			cm.pdlgmflg=1;
			//ＨＴＴＰエラーをクリア
			cm.herr_ret=0;
			//ＨＴＴＰデータを取得する
			byte bdata[]=cm.showretryhttpdialog(url);
			if(bdata!=null){
				String ds=new String(bdata);
				String[] ss=splitLine(ds,',');	//カンマ解析
				boolean ret=false;
				if(ss!=null){
					if(ss!=null && ss.length>1){
						if(cm.java_strequals(ss[0],"OK")==0){
							banner_max=(ss.length-1)/2;
							banner_url=new String[banner_max];
							banner_link_url=new String[banner_max];
							banner_img=new byte[banner_max][];
							for(int lp=0;lp!=banner_max;lp++){
								banner_url[lp]=ss[0+lp*2+1];
								banner_link_url[lp]=ss[1+lp*2+1];
							}
							//次のステップへ移行
							ret=true;
							stp=9;		//画像取得
							return;
						}
					}
				}
				if(ret==false){
					cm.herr_ret=-3;
				}
			}else{
				cm.herr_ret=-3;
			}
		}else if(proc==9){				//バナー画像取得
			//画像を取得する
			for(int lp=0;lp!=banner_max;lp++){
				cm.pdlgmflg=1;
				//ＨＴＴＰエラーをクリア
				cm.herr_ret=0;
				//ＨＴＴＰデータを取得する
				banner_img[lp]=cm.showretryhttpdialog(banner_url[lp]);
			}
			cm.closepdialog();
			//画像を取得できたかを確認する
			if(banner_img[0]==null){
				cm.herr_ret=-3;
			}else{
				Main_SetBanner();
				if(NewsViewFlg==0 && workdata.ProFlg==1){
					//１度目の場合のみ表示
					NewsViewFlg=1;
					//ニュース表示
					Main_SetNewDialog();
				}else{
					//通常の処理
					stp=1;
				}
			}
		}

		//描画処理
		if(dp!=null){
			cm.dl_set(dp[0]);	//壁紙
			cm.dl_set(dp[1]);	//ボタン
			cm.dl_set(dp[2]);	//ボタン
			cm.dl_set(dp[3]);	//ボタン
			cm.dl_set(dp[4]);	//ボタン
			cm.dl_set(dp[5]);	//ボタン
			cm.dl_set(dp[7]);	//ボタン
			if(dp[8].m!=null){
				cm.dl_set(dp[8]);//バナー
			}
			if(dp[9].m!=null){
				cm.dl_set(dp[9]);//バナー
			}
			if(dp[10].m!=null){
				cm.dl_set(dp[10]);//バナー
			}
			if(workdata.ProFlg==0){
				cm.dl_set(dp[6]);
			}
		}
		if(cm.herr_ret!=0){
			//通信エラー発生時
			job=43;
		}
	}
	public void Main_SetNewDialog(){
		String tbl[]={"jp","en","ch"};
		//ダイアログ表示
		cm.showwebdialog(cm.st[81],
				"http://apphost.example/bin/information_ex.php?appid=YOUR_APP_ID&xuuid="+Conv_MD5(workdata.UserID)+"&lang="+tbl[workdata.Lang]);
		//ニュース表示中へ
		stp=4;
	}


	/////////////////////////////////////////////////////////////////////////////////
	//サブルーチン
	//バナー設定の初期化
	//出力：wrk[1]に開始番号
	////////////////////////////////////////////////////////////////////////////////
	public void Main_SetBanner(){
		if(banner_max==0){
			return;
		}
		//ランダムでページスタート位置を決める
		wrk[1]=cm.getrand(banner_max);
		for(int lp=0;lp!=3;lp++){
			int bpos=wrk[1]+lp;
			if(bpos>=banner_max){
				bpos%=banner_max;
			}
			if(banner_img[bpos]!=null){
				//バナー
				{
					//画像をバナーに設定する
					dp[8+lp].m=null;								//現在の設定を解除
					cm.clrimg(im,8+lp);							//画像をクリアする
					cm.getimgmem(im,8+lp,banner_img[bpos]);		//画像を設定する
					//バナーに設定する
					adrw bd=dp[8+lp];
					bd.m=im[8+lp];
					bd.w2=576;
					bd.h2=90;
					bd.t=4;
					bd.w=im[8+lp].getWidth();
					bd.h=im[8+lp].getHeight();
				}
			}
		}		
	}
	/////////////////////////////////////////////////////////////////////////////////
	//バナー情報の解放
	////////////////////////////////////////////////////////////////////////////////
	public void Main_ClrBanner(){
		for(int lp=0;lp!=banner_max;lp++){
			banner_url=null;
			banner_link_url=null;
			banner_img=null;
		}
		banner_max=0;
	}

/*
 * Runs two menu screens as per-frame state machines keyed on stp: a character select screen and a
 * menu for the chosen character that starts scenarios, opens other jobs and buys locked content
 * through the billing helper in ca.am. Each Main call handles one frame. Step 0 loads bitmaps into
 * im and builds the sprite array dp from a layout table, step 1 reads touch state from cm to
 * highlight or fire buttons, and step 2 waits for the fade-out, frees resources and sets job to
 * nextjob. Every frame then passes the visible sprites to cm.dl_set. SelChr, written on the select
 * screen, is what the character menu reads.
 */

	/**
	 * im and dp are rebuilt from scratch in step 0 of each screen, so their slot layout belongs to
	 * whichever screen is running.
	 */
	private int imcnt = 0;

	public acan   ca = null;


	



	/**
	 * One row per character; only column 0 is read here, as the base of the emote pose number.
	 */
	public int[][] EmoteChrStartTbl = {
		{ 0,  5, 10, 15, 20, 25},
		{25, 30, 35, 40, 45, 50},
		{50, 55, 60, 65, 70, 75},
		{100,105,110,115,120,125},
		{75, 80, 85, 90, 95, 100},
	};


	LightingColorFilter BtnDIColFill = new LightingColorFilter(Color.rgb(128,128,128),Color.rgb(  0,  0,    0));

	public void ChrSel_SetTouch(){
		cm.touch_list_clr();
		// The touch id is the table position i, not the dp slot, so ids 0 to 5 are dp[2] to dp[7],
		// 6 is dp[1] and 7 is dp[8].
		for(int i=0; i!= ChrSel_TouchTbl.length; i++){
			adrw sprite = dp[ChrSel_TouchTbl[i]];
			// character buttons are touchable only when shown and not masked
			if((ChrSel_TouchTbl[i] <= 7) && (ChrSel_TouchTbl[i] >= 2)){
				if((dp[i+48] != null) || (dp[i+10] == null)){
					continue;
				}
			}
			cm.touch_list_set(sprite.x,sprite.y,sprite.w,sprite.h,i);
		}
		// The touch list was just rebuilt, so the old selection is dropped to keep a stale index
		// from firing.
		wrk[0] = -1;
	}
	public void ChrSel_Main(){
		switch(stp){
		case 0: // INIT
			imcnt = 10;
			im = new Bitmap[imcnt];
	        cm.getimg(im,0,60,0);
	        cm.getimg(im,1,61,0);
	        for(int i=0; i!= 5; i++){
		        cm.getimg(im,3 + i,62 + i,0);
	        }
	        cm.getimg(im,2,15,0);
	        cm.getimg(im,9,67,0);

	        dpcnt = 60;
			dp = new adrw[dpcnt];
			// Each layout row is image index, x, y, then the source x, y, width and height, passed
			// straight to the adrw constructor.
			for(int i=0;i != ChrSel_adrw_Tbl.length;i++){
				int[] s = ChrSel_adrw_Tbl[i];
				int m,x,y,u,v,w,h;
				m = s[0];x= s[1]; y= s[2];u=s[3];v=s[4];w=s[5];h=s[6];
				dp[i] = new adrw(im[m],x,y,u,v,w,h,0,0);
			}
			wrk = new int[16];

			// Creates the portrait and four text rows for characters 0 to 4 once the button
			// sprites dp[2] to dp[6] exist.
			for(int i=0; i!= 5; i++){
				ChrSel_SetChrSelInf(i);
			}

			for(int i=0; i!= 5; i++){
				if(i >= 5){
					int chrno = ChrMaskTbl[i];
					dp[chrno + 48] = new adrw(dp[chrno + 2].x,dp[chrno + 2].y,0,0,dp[7].w,dp[7].h,3,2,Color.argb(128,0,0,0));
				}
				else if(i == 5){
					if((workdata.ChkEndFlg(0,0) == 0) && (workdata.ChkEndFlg(0,1) == 0)){
						dp[53] = new adrw(dp[7].x,dp[7].y,0,0,dp[7].w,dp[7].h,3,2,Color.argb(128,0,0,0));
					}
				}
			}

			ChrSel_SetTouch();

			cm.fadeinit(0,15,Color.rgb(0,0,0));
			stp++;
			break;
		case 1:
			if(cm.backkey != 0){
				play_sysse(1);
				cm.backkey = 0;
				cm.fadeinit(1,15,Color.rgb(0,0,0));
				nextjob = 29;
				stp++;
				break;
			}
			boolean touchflg = false;

			// A touch state of 1 records the touched id, 2 clears it, and 3 fires the action of
			// whatever id wrk[0] still holds.
			if(cm.touch_id_inf == 1){
				wrk[0] = cm.touch_id_sel;
			}
			else if(cm.touch_id_inf == 2){
				wrk[0] = -1;
			}
			else if(cm.touch_id_inf == 3){
				touchflg = true;
			}

			for(int i=0; i!= ChrSel_TouchTbl.length; i++){
				// A button covered by a mask sprite in dp[48] to dp[53] keeps its current fill;
				// the others are tinted only while they are the held id.
				if((i==0)&& (dp[48] == null)){if((i == wrk[0])){dp[2].setcolorfill(BtnColFill);}else{dp[2].setcolorfill(null);}}
				if((i==1)&& (dp[49] == null)){if((i == wrk[0])){dp[3].setcolorfill(BtnColFill);}else{dp[3].setcolorfill(null);}}
				if((i==2)&& (dp[50] == null)){if((i == wrk[0])){dp[4].setcolorfill(BtnColFill);}else{dp[4].setcolorfill(null);}}
				if((i==3)&& (dp[51] == null)){if((i == wrk[0])){dp[5].setcolorfill(BtnColFill);}else{dp[5].setcolorfill(null);}}
				if((i==4)&& (dp[52] == null)){if((i == wrk[0])){dp[6].setcolorfill(BtnColFill);}else{dp[6].setcolorfill(null);}}
				if((i==5)&& (dp[53] == null)){if((i == wrk[0])){dp[7].setcolorfill(BtnColFill);}else{dp[7].setcolorfill(null);}}
				if(i==6){if((i == wrk[0])){dp[1].setcolorfill(BtnColFill);}else{dp[1].setcolorfill(null);}}
				if(i==7){if((i == wrk[0])){dp[8].setcolorfill(BtnColFill);}else{dp[8].setcolorfill(null);}}
			}

			if((touchflg)&&(wrk[0] != -1)){

				// Ids 0 to 5 pick a character and store it in SelChr before fading to job 27;
				// SelChr can therefore reach 5.
				if((wrk[0] >= 0)&&(wrk[0] <= 5)){
					play_sysse(0);
					SelChr = wrk[0];
					cm.fadeinit(1,15,Color.rgb(0,0,0));
					nextjob = 27;
					stp++;
				}
				if(wrk[0] == 6){
					play_sysse(1);
					cm.fadeinit(1,15,Color.rgb(0,0,0));
					nextjob = 29;
					stp++;
				}
				if(wrk[0] == 7){
					play_sysse(0);
					cm.fadeinit(1,15,Color.rgb(0,0,0));			
					nextjob = 31;
					stp++;
				}
				wrk[0] = -1;

			}
			break;

		case 2:
			// Freeing and switching only once fadecnt reaches 0 lets the fade-out started in step
			// 1 finish on screen first.
			if(cm.fadecnt != 0){
				break;
			}
			freejob();
			job = nextjob;
			break;
		}
		
		if(dp != null){
			cm.dl_set(dp[0]); 
			for(int i=0; i!= 5; i++){
				cm.dl_set(dp[i+2]); 
				cm.dl_set(dp[i+10]); 
				cm.dl_set(dp[i+20]); 
				cm.dl_set(dp[i+26]); 
				cm.dl_set(dp[i+32]); 
				cm.dl_set(dp[i+38]);
			}
			cm.dl_set(dp[1]);
			cm.dl_set(dp[8]); 

			// Mask slots are null unless created, so only the ones that exist are drawn.
			for(int i=0; i!=5; i++){
				if(dp[i+48] != null) cm.dl_set(dp[i+48]); 
			}

		}
	}

	/**
	 * Creates the portrait dp[pos+10] and text rows on the first call only, then rewrites the
	 * texts on every call.
	 */
	public void ChrSel_SetChrSelInf(int pos){
		adrw s;
		int x,y;

		s = dp[pos+2];
		if(dp[pos+10] == null){
			x = s.x + 10;
			y = s.y + 10*2;
			// CG
			dp[pos+10] = new adrw(im[3+pos],x,y,0,0,112,112,0,0);

			for(int i=0; i!= 4; i++){
				// Text sits 126 px right of the button: 112 for the portrait plus 10, 8 and -4.
				x = s.x + 112 + 10 + 8 - 4;
				y = s.y + 20 + (22 - cm.fhS)/2 - cm.faS + i*30;
				// Row i lands in slot i*6+pos+20, so for pos 2 the rows are dp[22], dp[28], dp[34]
				// and dp[40], 30 px apart.
				dp[i*6+pos+20] = new adrw("",x,y,Color.rgb(   0,   0,   0),1);
				dp[i*6+pos+20].f = 2;
			}
		}

		adrw ts;
		ts = dp[pos+20];
		// ChrNameTbl has three entries per character; for any Lang other than 1 the name gets
		// entry 1 added in brackets, so pos 2 with Lang 0 gives entry 6 followed by "(" entry 7
		// ")".
		if(workdata.Lang == 1) ts.s = ChrNameTbl[pos*3 + workdata.Lang];
		else                   ts.s = ChrNameTbl[pos*3 + workdata.Lang] + "(" + ChrNameTbl[pos*3 + 1] + ")";
		ts.c = Color.rgb(0xEB,0x6D,0xA5);
		ts = dp[pos+26];
		// Each character has three consecutive strings from cm.st[62+pos*3]; for pos 2 these are
		// 68, 69 and 70.
		ts.s = cm.st[000 + 62+pos*3];
		ts = dp[pos+32];
		ts.s = cm.st[000 + 63+pos*3];
		ts = dp[pos+38];
		ts.s = cm.st[000 + 64+pos*3];

	}


	public int[] ChrSel_TouchTbl = {
		2,3,4,5,6,7,1
		,8
	};
	public int[] ChrMenu_TouchTbl = {
		1,2,3,4,5,6
	};

	public void ChrMenu_SetTouch(){
		cm.touch_list_clr();
		for(int i=0; i!= ChrMenu_TouchTbl.length; i++){
			adrw sprite = dp[ChrMenu_TouchTbl[i]];
			// Buttons whose image is null are not registered but still use up their index, so ids
			// 4 and 5 always mean dp[5] and dp[6].
			if(sprite.m == null) continue;
			cm.touch_list_set(sprite.x,sprite.y,sprite.w,sprite.h,i);
		}
		wrk[0] = -1;
	}
	public void ChrMenu_Main(){
		cm.layflg = 1;
		switch(stp){
		case 0: // INIT
			imcnt = 20;
			im = new Bitmap[imcnt];
	        cm.getimg(im,0,SelChr+68,0);
	        cm.getimg(im,1,15,0);
	        cm.getimg(im,2,75,0);
	        cm.getimg(im,3,74,0);
	        cm.getimg(im,4,79,0);
	        cm.getimg(im,5,81,0);
	        cm.getimg(im,6,83,0);

	        // Character 5 takes a different image for buy slot 0.
	        if(SelChr != 5){
		        cm.getimg(im,12,161,0);
	        }
	        else{
		        cm.getimg(im,12,160,0);
	        }
	        cm.getimg(im,13,162,0);
	        cm.getimg(im,14,163,0);

	        cm.getimg(im,7,73,0);
	        cm.getimg(im,8,85,0);
	        cm.getimg(im,9,86,0);
	        cm.getimg(im,10,87,0);
	        cm.getimg(im,11,88,0);
	        cm.getimg(im,15,84,0);

	        dpcnt = 40;
			dp = new adrw[dpcnt];
			for(int i=0;i != ChrMenu_adrw_Tbl.length;i++){
				int[] s = ChrMenu_adrw_Tbl[i];
				int m,x,y,u,v,w,h;
				m = s[0];x= s[1]; y= s[2];u=s[3];v=s[4];w=s[5];h=s[6];
				dp[i] = new adrw(im[m],x,y,u,v,w,h,0,0);
			}
			GM_MakeABLStr(SelChr,workdata.ChrABL[SelChr]);
			// dp[20] shows cm.io_str, read right after GM_MakeABLStr is called with this
			// character's ChrABL entry, and is centred in an 80 px band starting 140 px right of
			// dp[7].
			dp[20] = new adrw(cm.io_str, dp[7].x + 140,dp[7].y + (80 - cm.fhT2)/2 - cm.faT2,Color.rgb(255,255,255),Color.rgb(0,0,0),4);
			dp[20].f = 18;

			// Each cleared ending swaps the image of dp[8], dp[9] or dp[10] for its cleared
			// version from im[9] to im[11].
			if(workdata.ChkEndFlg(SelChr,0) != 0){
				dp[8].m = im[9]; 
			}
			if(workdata.ChkEndFlg(SelChr,1) != 0){
				dp[9].m = im[10]; 
			}
			if(workdata.ChkEndFlg(SelChr,2) != 0){
				dp[10].m = im[11]; 
			}
			dp[3].g=3;
			dp[7].g=3;
			dp[8].g=3;
			dp[9].g=3;
			dp[10].g=3;
			dp[20].g=3;
			dp[11].g=3;

			wrk = new int[16];
			// no ending cleared yet: disable the last two buttons
			if((workdata.ChkEndFlg(SelChr,0) == 0) && (workdata.ChkEndFlg(SelChr,1) == 0) && (workdata.ChkEndFlg(SelChr,2) == 0)){
				wrk[0+1] = 1;
				wrk[0+2] = 1;
			}
			// SetBuyBtn needs im and dp built, and SetTouch comes last because it skips buttons
			// that SetBuyBtn left without an image.
			ChrMenu_SetBuyBtn();
			ChrMenu_SetEmote();
			ChrMenu_SetTouch();

			cm.fadeinit(0,15,Color.rgb(0,0,0));
			stp++;
			break;
		case 1:
			if(cm.backkey != 0){
				play_sysse(1);
				cm.backkey = 0;
				cm.fadeinit(1,15,Color.rgb(0,0,0));
				nextjob = 30;
				stp++;
				break;
			}
			boolean touchflg = false;
			if(cm.touch_id_inf == 1){
				wrk[0] = cm.touch_id_sel;
			}
			else if(cm.touch_id_inf == 2){
				wrk[0] = -1;
			}
			else if(cm.touch_id_inf == 3){
				touchflg = true;
			}
			for(int i=0; i!= ChrMenu_TouchTbl.length; i++){
				if(i==0){if((i == wrk[0])){dp[1].setcolorfill(BtnColFill);}else{dp[1].setcolorfill(null);}}
				if(i==1){if((i == wrk[0])){dp[2].setcolorfill(BtnColFill);}else{dp[2].setcolorfill(null);}}
				if(i==2){if((i == wrk[0])){dp[3].setcolorfill(BtnColFill);}else{dp[3].setcolorfill(null);}}
				if(i==3){if((i == wrk[0])){dp[4].setcolorfill(BtnColFill);}else{dp[4].setcolorfill(null);}}
				// A disabled button stays dimmed whatever is touched, and the action code below
				// ignores it.
				if(i==4){if(     wrk[0+1]  != 0){dp[5].setcolorfill(BtnDIColFill);}else{if((i == wrk[0])){dp[5].setcolorfill(BtnColFill);}else{dp[5].setcolorfill(null);}}}
				if(i==5){if(     wrk[0+2]  != 0){dp[6].setcolorfill(BtnDIColFill);}else{if((i == wrk[0])){dp[6].setcolorfill(BtnColFill);}else{dp[6].setcolorfill(null);}}}
			}

			if((touchflg)&&(wrk[0] != -1)){

				if(wrk[0] == 0){
					play_sysse(1);
					cm.fadeinit(1,15,Color.rgb(0,0,0));
					nextjob = 30;
					stp++;
				}
				if(wrk[0] == 1){
					play_sysse(0);
					cm.fadeinit(1,15,Color.rgb(0,0,0));
					SceFileName = StartScriptTbl[SelChr][0];
					Game_InitGameWork(4);
					nextjob = 20;
					stp++;
				}
				if(wrk[0] == 2){
					play_sysse(0);
					cm.fadeinit(1,15,Color.rgb(0,0,0));
					nextjob = 26;
					stp++;
				}
				if(wrk[0] == 3){
					play_sysse(0);
					// An unbought slot starts the billing flow in step 3 with the slot kept in
					// wrk[3]; a bought slot 0 fades to job 33.
					if(workdata.ChkBuyFlg(SelChr,0) == 0){
						wrk[3] = 0;
						ca.am.IABInit();
						stp = 3;
					}
					else{
						cm.fadeinit(1,15,Color.rgb(0,0,0));
						nextjob = 33;
						stp++;
					}
				}
				if(wrk[0] == 4){
					if(wrk[0+1] == 0){
						play_sysse(0);
						if(workdata.ChkBuyFlg(SelChr,1) == 0){
							wrk[3] = 1;
							ca.am.IABInit();
							stp = 3;
						}
						else{
							cm.fadeinit(1,15,Color.rgb(0,0,0));
							// Bought slots 1 and 2 start their scenarios from columns 10 and 11 of
							// StartScriptTbl instead of column 0.
							SceFileName = StartScriptTbl[SelChr][10];
							Game_InitGameWork(0);
							nextjob = 20;
							stp++;
						}
					}
				}
				if(wrk[0] == 5){
					if(wrk[0+2] == 0){
						play_sysse(0);
						if(workdata.ChkBuyFlg(SelChr,2) == 0){
							wrk[3] = 2;
							ca.am.IABInit();
							stp = 3;
						}
						else{
							cm.fadeinit(1,15,Color.rgb(0,0,0));
							SceFileName = StartScriptTbl[SelChr][11];
							Game_InitGameWork(0);
							nextjob = 20;
							stp++;
						}
					}
				}
				wrk[0] = -1;
			}
			break;

		case 2:
			if(cm.fadecnt != 0){
				break;
			}
			// A GameWork[29] of 2 is cleared here when leaving the menu; while it holds 2 the draw
			// code shows dp[11] if slot 0 is unbought.
			if(GameWork[29] == 2){
				GameWork[29] = 0;
			}
			cm.layflg = 0;
			Evt_DelEmotePlayer(0);
			freejob();
			ca.am.IABFree();
			job = nextjob;
			break;

		case 3: // wait for billing setup
			// Flags 1 and 2 both go on to the purchase and 3 shows a dialog; any other value keeps
			// this step waiting.
			if(ca.am.IABInitFlg == 1){
				stp = 5;
				break;
			}
			if(ca.am.IABInitFlg == 2){
				stp = 5;
				break;
			}
			if(ca.am.IABInitFlg == 3){
				cm.showdialog(cm.st[000 + 94],cm.st[000 + 95]);
				stp = 4;
				break;
			}
			break;

		case 4:
            if(cm.dialogok != 0){
				// Billing is released on closing the dialog, so the next purchase attempt calls
				// IABInit again from step 1.
				ca.am.IABFree();
				stp = 1;
			}
			break;

		case 5:
			// Clearing the flag before BuyItem lets step 6 treat any non-zero value as the result
			// of this purchase.
			ca.am.PurchaseFlg = 0;
			// Three item ids per character: SelChr 2 with slot 1 reads entry 7.
			String ItemStr = ca.am.IAB3_ItemIdTbl[SelChr*3 + wrk[3]];
			ca.am.BuyItem(ItemStr);
			stp = 6;
			break;

		case 6: // wait for purchase result
			if(ca.am.PurchaseFlg == 0){
				break;
			}
			// Results 1 and 107 both record the slot as bought and save; only 1 also logs the
			// purchase and returns straight to input, while 107 shows a dialog first.
			if((ca.am.PurchaseFlg == 1)||(ca.am.PurchaseFlg == 107)){
				workdata.OnBuyFlg(SelChr,wrk[3]);
				SaveWorkData();
				ChrMenu_SetBuyBtn();
				if(ca.am.PurchaseFlg == 1){
					SetActLog(1,SelChr + 1,wrk[3]);
					ca.am.IABFree();
					stp = 1;
				}
				else{
					cm.showdialog(cm.st[59],cm.st[96]);
					stp = 4;
				}
			}
			else{
				if(ca.am.PurchaseFlg == -905){
					cm.showdialog(cm.st[59],cm.st[98]);
				}
				else{
					cm.showdialog(cm.st[59],cm.st[97]);
				}
				stp = 4;
			}

			break;
		}

		if(dp != null){
			cm.dl_set(dp[0]); 
			cm.dl_set(dp[1]); 
			cm.dl_set(dp[2]); 
			cm.dl_set(dp[3]); 
			cm.dl_set(dp[4]); 
			// Character 5 has no image on dp[5] and dp[6], so those sprites are skipped.
			if(dp[5].m != null) cm.dl_set(dp[5]); 
			if(dp[6].m != null) cm.dl_set(dp[6]); 
			cm.dl_set(dp[7]); 
			cm.dl_set(dp[8]); 
			cm.dl_set(dp[9]); 
			cm.dl_set(dp[10]); 
			cm.dl_set(dp[20]); 
			if((GameWork[29] == 2)&&(workdata.ChkBuyFlg(SelChr,0) == 0)){
				cm.dl_set(dp[11]); 
			}
		}

	}

	public void ChrMenu_SetEmote(){
		// Only player slot 0 is used, so the old player is deleted before a new one is made.
		Evt_DelEmotePlayer(0);
		final String emoteFile = ChrMenuEmoteTbl[SelChr];
		// The file is unpacked with setaes(0) and the buffer is set back to 1 straight after, so
		// later reads through filebuf[1] keep that setting.
		cm.filebuf[1].setaes(0);
		PsbBuf[0] = cm.filebuf[1].UnZipData(emoteFile);
		cm.filebuf[1].setaes(1);

		if(PsbBuf[0] == null) return;
		final int fsize = PsbBuf[0].length;
		// The native calls are queued on glview and run later; fsize is taken now, and PsbBuf[0]
		// is cleared after creation so the buffer is not held.
		ca.am.glview.queueEvent(new Runnable() {
			@Override
			public void run() {
				NDKLib.CreateEmotePlayer(0, PsbBuf[0], fsize);
				NDKLib.SetEmotePlayerQueuing(0, true);
		        // Pose number is the row's base times 4 plus 1: SelChr 3 gives 100*4+1 = 401.
		        // Position and scale are multiplied by cm.smod.
				NDKLib.SetEmotePlayerPose(0, EmoteChrStartTbl[SelChr][0]*4+1, (int)(-150 * cm.smod), (int)(60 * cm.smod), 0.8f * cm.smod);
				PsbBuf[0] = null;
		        System.gc();
			}
		});
	}

	public void ChrMenu_SetBuyBtn(){
		// Unbought slots show the images in im[12] to im[14], bought ones those in im[4] to im[6].
		if(workdata.ChkBuyFlg(SelChr,0) == 0){
			dp[4].m = im[12]; 
		}
		else{
			dp[4].m = im[4];
		}
		if(SelChr != 5){
			if(workdata.ChkBuyFlg(SelChr,1) == 0){
				dp[5].m = im[13]; 
			}
			else{
				dp[5].m = im[5];
			}
		}
		else{
			dp[5].m = null;
		}
		if(SelChr != 5){
			if(workdata.ChkBuyFlg(SelChr,2) == 0){
				dp[6].m = im[14]; 
			}
			else{
				dp[6].m = im[6];
			}
		}
		else{
			dp[6].m = null;
		}

	}

	public void ChrSyo_SetTouch(){
		cm.touch_list_clr();
		for(int i=0; i!= ChrSyo_TouchTbl.length; i++){
			// Every listed slot is registered without a null check, so dp must already hold
			// sprites at 1, 2 and 3.
			adrw sprite = dp[ChrSyo_TouchTbl[i]];
			cm.touch_list_set(sprite.x,sprite.y,sprite.w,sprite.h,i);
		}
		wrk[0] = -1;
	}


	


	
	
	
	
	
	
	public void ChrSyo_Main() {
		switch(stp) {
		case 0:
			imcnt = 10;
			im = new Bitmap[imcnt];
			cm.getimg(im , 1 , 15 , 0);
			cm.getimg(im , 2 , 47 , 0);
			cm.getimg(im , 3 , 46 , 0);
			dpcnt = 10;
			dp = new adrw[dpcnt];
			for (int i=0; i!=ChrSyo_adrw_Tbl.length; ++i){
				int m = ChrSyo_adrw_Tbl[i][0];
				int x = ChrSyo_adrw_Tbl[i][1];
				int y = ChrSyo_adrw_Tbl[i][2];
				int u = ChrSyo_adrw_Tbl[i][3];
				int v = ChrSyo_adrw_Tbl[i][4];
				int w = ChrSyo_adrw_Tbl[i][5];
				int h = ChrSyo_adrw_Tbl[i][6];
				dp[i] = new adrw(im[m],x,y,u,v,w,h ,0 ,0);
			}
			wrk = new int[ 16 ];
			wrk[2] = 6;
			ChrSyo_SetGallImg();
			ChrSyo_SetTouch();
			cm.fadeinit( 0 ,15 , Color.rgb(0,0,0));
			stp = 1;
			break;
		case 1:
			if (cm.backkey != 0){
				cm.backkey = 0;
				cm.fadeinit( 1 ,15 , Color.rgb(0,0,0));
				nextjob = 30;
				stp = 2;
				break;
			}
			boolean touch=false;
			if (cm.touch_id_inf == 1){	wrk[0] = cm.touch_id_sel;	}
			else if (cm.touch_id_inf == 2){	wrk[0] = -1;	}
			else if (cm.touch_id_inf == 3){	touch = true;	}
			for (int i=0;i!=ChrSyo_TouchTbl.length;++i){
				if (i==0){
					if(i == wrk[0]){
						dp[ ChrSyo_TouchTbl[i] ].setcolorfill(BtnColFill);
					}else{
						dp[ ChrSyo_TouchTbl[i] ].setcolorfill(null);
					}
				}
				if (i==1){
					if(i == wrk[0]){
						dp[ ChrSyo_TouchTbl[i] ].setcolorfill(BtnColFill);
					}else{
						dp[ ChrSyo_TouchTbl[i] ].setcolorfill(null);
					}
				}
				if (i==2){
					if(i == wrk[0]){
						dp[ ChrSyo_TouchTbl[i] ].setcolorfill(BtnColFill);
					}else{
						dp[ ChrSyo_TouchTbl[i] ].setcolorfill(null);
					}
				}
			}
			if( touch && wrk[0] !=-1){
				if (wrk[0] == 0){
					play_sysse(1);
					cm.fadeinit( 1 ,15 , Color.rgb(0,0,0));
					nextjob = 30;
					stp = 2;
				}
				if (wrk[0] == 1){
					if (wrk[1] != 0){
						play_sysse(0);
						wrk[1] = wrk[1] -1;
						ChrSyo_SetGallImg();
					}
				}
				if (wrk[0] == 2){
					if (wrk[1] != wrk[2] -1){
						play_sysse(0);
						wrk[1] = wrk[1] +1;
						ChrSyo_SetGallImg();
					}
				}
				wrk[0] = -1;
			}
			break;
		case 2:
			if( cm.fadecnt ==0){
				freejob();
				job = nextjob;
			}
			break;
		}
		if (dp != null){
			cm.dl_set(dp[0]);
			cm.dl_set(dp[1]);
			wrk[6] = wrk[6] +1;
			if (wrk[6] >= 9){wrk[6] = 0;}
			int[] tbl = {2 , 2 , 2 , 4 , 4 , 4 , 8 , 8 , 8};
			if (wrk[1] != 0){
				dp[2].x = ChrSyo_adrw_Tbl[2][1]-tbl[wrk[6]];
				cm.dl_set(dp[2]);
			}
			if (wrk[1] != wrk[2] -1){
				dp[3].x = ChrSyo_adrw_Tbl[3][1]+tbl[wrk[6]];
				cm.dl_set(dp[3]);
			}
		}
	}
	
	
	public void ChrSyo_SetGallImg() {
		cm.clrimg(im,0);
		if (wrk[1] == 0){
			cm.getimg(im , 0 , 185 , 0);
		}else{
			cm.getimg(im , 0 , 89 + wrk[1] , 0);
		}
		dp[0].m = im[0];
		wrk[3] = 0;
		wrk[4] = 0;
		wrk[5] = 0;
	}
	public int[][] ChrSyo_adrw_Tbl={		
		{0,	0,    0,   0,0,agam_V_W,agam_V_H},			//   0 
		{1,	840,  576,  0,0,208 ,128},			//   1     戻る
		{2,	20,  310,  0,0,100 ,100},			//   2     左矢印
		{3,	960,  310,  0,0,100 ,100},			//   3     右矢印
	};
	public int[] ChrSyo_TouchTbl={
		1,
		2,
		3,
	};
	public void ResL_Main() {
		switch(stp) {
		case 0:
			imcnt = 20;
			im = new Bitmap[imcnt];
			cm.getimg( im , 0	 , 183	, 0 );
			cm.getimg( im , 1	 , 97	, 0 );
			cm.getimg( im , 2	 , 96	, 0 );
			dpcnt = 20;
			dp = new adrw[dpcnt];
			for (int i=0; i!=ResL_adrw_Tbl.length; ++i){
				int m = ResL_adrw_Tbl[i][0];
				int x = ResL_adrw_Tbl[i][1];
				int y = ResL_adrw_Tbl[i][2];
				int u = ResL_adrw_Tbl[i][3];
				int v = ResL_adrw_Tbl[i][4];
				int w = ResL_adrw_Tbl[i][5];
				int h = ResL_adrw_Tbl[i][6];
				dp[i] = new adrw(im[m],x,y,u,v,w,h ,0 ,0);
			}
			dp[11] =new adrw( "" ,540, dp[1].y -cm.fhT*2 +cm.fhT/2 +4 ,Color.rgb(255,255,255),Color.rgb(0,0,0),0);	dp[11].f = 33;
			dp[10] =new adrw( cm.st[85] ,540, dp[1].y -cm.fhT*3 +cm.fhT/2 ,Color.rgb(255,255,255),Color.rgb(0,0,0),0);	dp[10].f = 33;
			wrk = new int[ 16 ];
			
			// 古いバージョンのデータは削除する
			if(cm.filebuf[1].isexists() && workdata.DataVer!=2) {
				cm.filebuf[1].delete();
				workdata.DataVer=2;
				SaveWorkData();
			}
			if(cm.filebuf[1].isexists()) {
				stp=3;
				return;
			} else {
				ResL_SetLoad();
				stp = 1;
				cm.fadeinit( 0 ,15 , Color.rgb(0,0,0));
				stp = 1;
			}
			break;
		case 1:
			if(task.state==1){
				wrk[0]=100;
				stp=2;
			}
			else if(task.state==2){
				cm.showseldialog(cm.st[53], cm.st[109]);
				stp = 5;
			} else if ( task.state == 3 ) {
				cm.showdialog("Error writing to file", "out of storage space");
				stp = 4;
			}
			// 進捗率
			if(task!=null && task.nTotalFileSize.intValue() != 0) {
				wrk[0] = (task.nFileSizeCount.intValue()/1024*100) / (task.nTotalFileSize.intValue()/1024);
			}
			break;
		case 2:
			wrk[1] = wrk[1] +1;
			if (wrk[1] >= 20){
				cm.fadeinit(1 , 15 , Color.rgb(0,0,0) );
				stp = 3;
			}
			break;
		case 3:
			if( cm.fadecnt == 0 ){
				freejob();
				
				workdata.DataVer=2;
				SaveWorkData();
				
				cm.setreshead(1);
				job = 47;
				return;
			}
			break;
		case 4:// エラーダイアログ
			if( cm.dialogok == 1){
				  ca.qa = 4;
			}
			break;
		case 5:// リトライ確認ダイアログ
			if( cm.dialogok == 2){
				  ca.qa = 4;
			} else if( cm.dialogok == 1){
				 ResL_SetLoad();
				 stp = 1;
			}
			break;
		}
		if (dp != null){
			cm.dl_set(dp[0]);
			cm.dl_set(dp[1]);
			dp[2].w = wrk[0] *500 /100;
			cm.dl_set(dp[2]);
			dp[11].s = String.valueOf(wrk[0])+"%";
			cm.dl_set(dp[10]);
			cm.dl_set(dp[11]);
		}
	}
	
	// 追加データのダウンロード開始
	public void ResL_SetLoad() {
		String[] ZipFileName = { "shinnsenn_sd.zip" };
		
		cm.zpress2str(2,3);
		
		String UnzipDistFolder = Environment.getExternalStorageDirectory().getPath() + "/" + ca.context.getPackageName();
		String domain = "http://downloads.example/appli/shinnsenn_and_en/data/" + cm.io_str + "/";
		task = new AsyncDownloadTask(ZipFileName, UnzipDistFolder, domain);
		task.execute(0);
	}
	
	/**
	 *	SDカードがマウントされていて書き込み可能か
	 */
	public boolean isSdCanWrite() {
		boolean result=false;
		
		// SDカードがマウントされているかをチェック
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
		    // SDカードの状態がマウントされていれば、SDカードのディレクトリ情報を取得
		    File mSdRoot = Environment.getExternalStorageDirectory();
		
		    // SDカードに書き込み許可があるかチェック
		    if (mSdRoot.canWrite()) {
		        result = true;
		    }
		}
		
		return result;
	}

	
	public int[][] ResL_adrw_Tbl={		
		{0,	0,    0,   0,0,agam_V_W,agam_V_H},			//   0    背景
		{1,	290,  280,  0,0,500 , 50},			//   1    DLバー　背景
		{2,	290,  280,  0,0,500 , 50},			//   2    DLバー　バー
	};
	public void Conf_Main2() {
		switch(stp) {
		case 0:
			Conf2_LoadImg();
			Conf2_SetTouch();
			cm.fadeinit( 0 ,15 , Color.rgb(0,0,0));
			stp = 1;
			break;
		case 1:
			if (cm.backkey != 0){
				play_sysse(1);
				cm.backkey = 0;
				cm.fadeinit( 1 ,15 , Color.rgb(0,0,0));
				nextjob = 29;
				stp = 2;
				break;
			}
			int selLang=workdata.Lang;
			
			int w = dp[7].w;
			int h = dp[7].h;
			int x = dp[6].x;
			int y = dp[6].y;
			
			if (cm.touch_area_chk(1 ,x ,y ,w ,h) != 0){ selLang=0; }
			x = dp[7].x;
			y = dp[7].y;
			if (cm.touch_area_chk(1 ,x ,y ,w ,h) != 0){ selLang=1; }
			x = dp[8].x;
			y = dp[8].y;
			if (cm.touch_area_chk(1 ,x ,y ,w ,h) != 0){ selLang=2; }
			
			int i;
			for( i=0; i!=3; ++i){
				dp[i+6].v = dp[i+6].h;
			}
			dp[selLang+6].v = 0;
			
			boolean setflg = false;
			if(workdata.Lang != selLang){
				workdata.Lang  = selLang;

				setflg = true;
			}
			
			if(setflg){
				play_sysse(0);
				SaveWorkData();
				if(setflg){
					cm.font_init(workdata.Lang);
					cm.word_decode(workdata.Lang);
					cm.SetResFile(workdata.Lang);
					
					freejob();
					Conf2_LoadImg();
					Conf2_SetTouch();
					wrk[2] = 1;
				}
			}
			
			boolean touch=false;
			if (cm.touch_id_inf == 1){	wrk[0] = cm.touch_id_sel;	}
			else if (cm.touch_id_inf == 2){	wrk[0] = -1;	}
			else if (cm.touch_id_inf == 3){	touch = true;	}
			for (i=0;i!=Conf2_TouchTbl.length;++i){
				if (i==0){
					if(i == wrk[0]){
						dp[ Conf2_TouchTbl[i] ].setcolorfill(BtnColFill);
					}else{
						dp[ Conf2_TouchTbl[i] ].setcolorfill(null);
					}
				}
				if (i==1){
					if(i == wrk[0]){
						dp[ Conf2_TouchTbl[i] ].setcolorfill(BtnColFill);
					}else{
						dp[ Conf2_TouchTbl[i] ].setcolorfill(null);
					}
				}
				if (i==2){
					if(i == wrk[0]){
						dp[ Conf2_TouchTbl[i] ].setcolorfill(BtnColFill);
					}else{
						dp[ Conf2_TouchTbl[i] ].setcolorfill(null);
					}
				}
				if (i==3){
					if(i == wrk[0]){
						dp[ Conf2_TouchTbl[i] ].setcolorfill(BtnColFill);
					}else{
						dp[ Conf2_TouchTbl[i] ].setcolorfill(null);
					}
				}
			}
			if( touch && wrk[0] !=-1){
				if (wrk[0] == 0){
					play_sysse(1);
					cm.fadeinit( 1 ,15 , Color.rgb(0,0,0));
					nextjob = 29;
					stp = 2;
				}
				if (wrk[0] == 1){
					play_sysse(0);
					cm.showseldialog(cm.st[59], cm.st[99]);	//  アイテム復元
					stp = 6;
				}
				if (wrk[0] == 2){
					play_sysse(0);
					cm.fadeinit( 1 , 15 , Color.rgb(0,0,0) );
					nextjob = 34;
					stp = 2;
				}
				if (wrk[0] == 3){
					play_sysse(0);
					cm.fadeinit( 1 , 15 , Color.rgb(0,0,0) );
					nextjob = 25;
					retjob[ 25 ] = 32;
					stp = 2;
				}
				wrk[0] = -1;
			}
			break;
		case 2:
			if( cm.fadecnt ==0){
				if (wrk[1] != 0){	SaveWorkData();	}
				if (wrk[2] != 0){
					ca.am.SetTopic(workdata.Lang);
					Main_ClrBanner();
				}
				freejob();
				job = nextjob;
			}
			break;
		case 6:// ダイアログ（通常）
			if( cm.dialogok == 1){
				ca.am.IABInit();
			    stp = 3;
			}
			if( cm.dialogok == 2){
				stp = 1;
			}
			break;
		case 3:
			if(ca.am.IABInitFlg==1 || ca.am.IABInitFlg==2) {
				  ca.am.GetRirekiItem();	// 履歴アイテム取得
				  stp = 4;
			} else if(ca.am.IABInitFlg==3){
				cm.showdialog(cm.st[94], cm.st[95]);
				stp=5;
			}
			break;
		case 5:// ダイアログ終了待ち
			if( cm.dialogok != 0){
				ca.am.IABFree();
			    stp = 1;
			}
			break;	
		case 4:// 購入履歴の取得待ち
			if(ca.am.mInventory!=null) {
				Conf2_SetBuyItemList();//購入履歴を反映
				cm.showdialog(cm.st[59], cm.st[100]);
				stp = 5;
			}
			else if(ca.am.IABInitFlg==2) {
				cm.showdialog(cm.st[59], cm.st[101]);
				stp = 5;
			}
			break;
		}
		if (dp != null){
			cm.dl_set(dp[0]);
			cm.dl_set(dp[1]);
			cm.dl_set(dp[2]);
			cm.dl_set(dp[3]);
			cm.dl_set(dp[4]);
			
			// 言語
			int selLang=workdata.Lang;
			int i;
			for(i = 0;i!=3; ++i){
				dp[i+6].v = dp[i+6].h;
			}
			dp[selLang+6].v = 0;
			
			cm.dl_set(dp[5]);
			cm.dl_set(dp[6]);
			cm.dl_set(dp[7]);
			cm.dl_set(dp[8]);
		}
	}
	
	public void Conf2_SetBuyItemList() {
		if(ca.am.mInventory!=null) {
			int i,m;
			String pkg;
			for(i=0;i!=5;++i) {
				for(m=0;m!=3;++m) {
					pkg = ca.am.IAB3_ItemIdTbl[ i*3 + m ];
					if(cm.java_strlength(pkg)!=0 && ca.am.mInventory.hasPurchase(pkg)) {
						workdata.OnBuyFlg(i,m);
					}
				}
			}
			SaveWorkData();
		}
	}
	
	public void Conf2_LoadImg() {
		imcnt = 20;
		im = new Bitmap[imcnt];
		cm.getimg( im , 0 , 98 , 0 );
		cm.getimg( im , 1 , 15 , 0 );
		cm.getimg( im , 2 , 99 , 0 );
		cm.getimg( im , 3 , 100 , 0 );
		cm.getimg( im , 4 , 101 , 0 );
		
		cm.getimg( im , 5 , 30 , 0 );
		cm.getimg( im , 6 , 31 , 0 );
		cm.getimg( im , 7 , 32 , 0 );
		cm.getimg( im , 8 , 33 , 0 );
		
		dpcnt = 30;
		dp = new adrw[dpcnt];
		for (int i=0; i!=Conf2_adrw_Tbl.length; ++i){
			int m = Conf2_adrw_Tbl[i][0];
			int x = Conf2_adrw_Tbl[i][1];
			int y = Conf2_adrw_Tbl[i][2];
			int u = Conf2_adrw_Tbl[i][3];
			int v = Conf2_adrw_Tbl[i][4];
			int w = Conf2_adrw_Tbl[i][5];
			int h = Conf2_adrw_Tbl[i][6];
			dp[i] = new adrw(im[m],x,y,u,v,w,h ,0 ,0);
		}
		wrk = new int[ 16 ];
	}
	public void Conf2_SetTouch() {
		cm.touch_list_clr();
		for (int i=0; i!=Conf2_TouchTbl.length; ++i){
			adrw d = dp[ Conf2_TouchTbl[i] ]; 
			cm.touch_list_set( d.x ,d.y ,d.w ,d.h,  i );
		}
		wrk[0] = -1;
	}
	
	public int[] Conf2_TouchTbl={		
			1,
			2,
			3,
			4,
	};
	
	public void Syousel_SetTouch() {
		cm.touch_list_clr();
		for (int i=0; i!=Syousel_TouchTbl.length; ++i){
			adrw d = dp[ Syousel_TouchTbl[i] ]; 
			// 章ボタンは画像があり既読のものだけ登録する
			if (i < 1 || i > 10 || (d.m != null && wrk[i] != 0)){
				cm.touch_list_set( d.x ,d.y ,d.w ,d.h,  i );
			}
		}
		wrk[0] = -1;
	}
	
	public void Syousel_Main() {
		switch(stp) {
		case 0:
			wrk = new int[20];
			imcnt = 20;
			im = new Bitmap[imcnt];
			cm.getimg( im , 0	, SelChr+102 , 0 );
			cm.getimg( im , 1	 , 15	, 0 );
			int i;
			for (i=0; i!=10; ++i){
				if(cm.java_strlength(StartScriptTbl[SelChr][i])!=0){
					int flg=0;
					if(workdata.ChkReadFlg(SelChr,i)!=0){
						wrk[i+1]=1;
						flg=1;
					}
					cm.getimg( im , i+2	, 107+i*2+flg , 0 );
				}
			}
			dpcnt = 30;
			dp = new adrw[dpcnt];
			for (i=0; i!=Syousel_adrw_Tbl.length; ++i){
				int m = Syousel_adrw_Tbl[i][0];
				int x = Syousel_adrw_Tbl[i][1];
				int y = Syousel_adrw_Tbl[i][2];
				int u = Syousel_adrw_Tbl[i][3];
				int v = Syousel_adrw_Tbl[i][4];
				int w = Syousel_adrw_Tbl[i][5];
				int h = Syousel_adrw_Tbl[i][6];
				dp[i] = new adrw(im[m],x,y,u,v,w,h ,0 ,0);
			}
			Syousel_SetTouch();
			cm.fadeinit( 0 ,15 , Color.rgb(0,0,0));
			stp = 1;
			break;
		case 1:
			if (cm.backkey != 0){
				play_sysse(1);
				cm.backkey = 0;
				cm.fadeinit( 1 ,15 , Color.rgb(0,0,0));
				nextjob = 27;
				stp = 2;
				break;
			}
			boolean touch=false;
			if (cm.touch_id_inf == 1){	wrk[0] = cm.touch_id_sel;	}
			else if (cm.touch_id_inf == 2){	wrk[0] = -1;	}
			else if (cm.touch_id_inf == 3){	touch = true;	}
			for (i=0;i!=Syousel_TouchTbl.length;++i){
				if (i==0){
					if(i == wrk[0]){
						dp[ Syousel_TouchTbl[i] ].setcolorfill(BtnColFill);
					}else{
						dp[ Syousel_TouchTbl[i] ].setcolorfill(null);
					}
				}
				if (i>=1 && i <= 10){
					if(i == wrk[0]){
						dp[ i +1].setcolorfill(BtnColFill);
					}else{
						dp[ i +1].setcolorfill(null);
					}
				}
			}
			if( touch && wrk[0] !=-1){
				if (wrk[0] == 0){
					play_sysse(1);
					cm.fadeinit( 1 ,15 , Color.rgb(0,0,0));
					nextjob = 27;
					stp = 2;
				}
				if (wrk[0] >= 1 && wrk[0] <=10 ){
					play_sysse(0);
					cm.fadeinit( 1 , 15 , Color.rgb(0,0,0) );
					SceFileName=StartScriptTbl[SelChr][wrk[0]-1];
					
					Game_InitGameWork(0);
					if(wrk[0]==2){
						GameWork[SelChr+55]=workdata.ChrABL_1Syo[SelChr];
					}
					
					nextjob = 20;
					stp = 2;
				}
				wrk[0] = -1;
			}
			break;
		case 2:
			if( cm.fadecnt ==0){
				freejob();
				job = nextjob;
			}
			break;
		}
		if (dp != null){
			cm.dl_set(dp[0]);
			cm.dl_set(dp[1]);
			for (int i=0; i!=10; ++i){
				if( dp[i+2].m != null ){
					cm.dl_set(dp[i+2]);
				}
			}
		}
	}
	
	public void Hiki0_SetTouch() {
		cm.touch_list_clr();
		for (int i=0; i!=Hiki0_TouchTbl.length; ++i){
			adrw d = dp[ Hiki0_TouchTbl[i] ]; 
			cm.touch_list_set( d.x ,d.y ,d.w ,d.h,  i );
		}
		wrk[0] = -1;
	}
	
	
	public int[] Syousel_TouchTbl={		
			1,
			2,
			3,
			4,
			5,
			6,
			7,
			8,
			9,
			10,
			11,
			12,
			13,
			14,
			15,
			16,
	};
	
	public int[] Hiki0_TouchTbl={		
			1,
			2,
			3,
	};
	

    
    //メインゲーム管理
    public acmn cm;
    
    

    public int[][] Hiki0_adrw_Tbl = {
            {0,0,0,0,0,agam_V_W,agam_V_H},
            //戻る
            {1,840,576,0,0,208,128},
            {2,340,210,0,0,400,120},
            {3,340,590,0,0,400,120},
    };

    
    public void Hiki0_Main() {
        //引き継ぎして頂く
        switch (stp) {
            case 0:
                imcnt = 20;
                im = new Bitmap[imcnt];
                cm.getimg(im,0,137,0);//背景
                cm.getimg(im,1,15,0);
                cm.getimg(im,2,139,0);//BTN2
                cm.getimg(im,3,140,0);//BTN3

                dpcnt = 20;
                dp = new adrw[dpcnt];
                for (int t=0;t!=Hiki0_adrw_Tbl.length;++t) {
                    int d[]=Hiki0_adrw_Tbl[t];
                    int m=d[0],x=d[1],y=d[2],u=d[3],v=d[4],w=d[5],h=d[6];
                    dp[t] = new adrw(im[m],x,y,u,v,w,h,0,0);
                }
                dp[10] = new adrw(240,dp[3].y-60+4,0,0,600,50,3,2,
                        android.graphics.Color.rgb(168,127,108));
                dp[11] = new adrw("",540,dp[10].y+(50-cm.fhT)/2-cm.faT,
                        android.graphics.Color.rgb(255,255,255),4);
                dp[11].f=1;
                dp[11].g=3;

                cm.java_strcpy(cm.st[87]);
                cm.java_strcat(workdata.UserID);
                dp[11].s=cm.io_str;

                wrk = new int[16];
                Hiki0_SetTouch();
                cm.fadeinit(0,15,android.graphics.Color.rgb(0,0,0));
                stp = 1;
                break;

            //動作
            case 1:
                //閉じる
                if (cm.backkey!=0) {
                    play_sysse(1);
                    cm.backkey=0;
                    nextjob=32;
                    cm.fadeinit(1,15,android.graphics.Color.rgb(0,0,0));
                    stp = 2;
                } else {
                    boolean ok = false;
                    if (cm.touch_id_inf==1) {
                        wrk[0] = cm.touch_id_sel;
                    } else if (cm.touch_id_inf==2) {
                        wrk[0] = -1;
                    } else if (cm.touch_id_inf==3) {
                        ok = true;
                    }

                    for (int k=0;k!=Hiki0_TouchTbl.length;++k) {
                        if (k == 0) {if (k == wrk[0]) {dp[1].setcolorfill(BtnColFill);} else {dp[1].setcolorfill(null);}}
                        if (k == 1) {if (k == wrk[0]) {dp[2].setcolorfill(BtnColFill);} else {dp[2].setcolorfill(null);}}
                        if (k == 2) {if (k == wrk[0]) {dp[3].setcolorfill(BtnColFill);} else {dp[3].setcolorfill(null);}}
                    }
                    if (ok) {
                        if (wrk[0] != -1) {
                            if (wrk[0] == 0) {
                                play_sysse(1);
                                nextjob=32;
                                cm.fadeinit(1, 15, android.graphics.Color.rgb(0, 0, 0));
                                stp = 2;
                            }
                            if (wrk[0] == 1) {
                                play_sysse(0);
                                nextjob=35;
                                cm.fadeinit(1, 15, android.graphics.Color.rgb(0, 0, 0));
                                stp = 2;
                            }
                            if (wrk[0] == 2) {
                                play_sysse(0);
                                SecretID = GetSecret(workdata.UserID);
                                if (SecretID == null) {
                                    //失敗
                                    cm.showdialog(cm.st[53],cm.st[54]);
                                    stp = 3;
                                } else {
                                    if (SaveTusin()==0) {
                                        //失敗
                                        cm.showdialog(cm.st[53],cm.st[54]);
                                        stp = 3;
                                    } else {
                                        //成功
                                        cm.showdialog(cm.st[59],cm.st[88]);
                                        stp = 3;
                                    }
                                }
                            }
                            wrk[0] = -1;
                        }
                    }
                }
                break;

            case 2:
                if (cm.fadecnt == 0) { freejob(); job = nextjob; return; }
                break;

            //ダイアログまち
            case 3:
                if (cm.dialogok==1) {
                    stp = 1;
                }
                break;
        }

        if (dp!=null) {
            cm.dl_set(dp[0]);
            cm.dl_set(dp[1]);
            cm.dl_set(dp[2]);
            cm.dl_set(dp[3]);
            cm.dl_set(dp[10]);
            cm.dl_set(dp[11]);
        }
    }


    public String SecretID;
    public String GetSecret(String userid) {
        String url = "http://appserver.example/bin/get_secret.php?appid=YOUR_APP_ID&xuuid=";
        url = url + Conv_MD5(userid);
        cm.pdlgmflg = 1;
        cm.herr_ret = 0;
        byte[] da;
        da = cm.showhttpdialog(url);
        if (da != null) {
            String ds;
            String[] ss=null;
            ds =  new String(da);
            ss = splitLine(ds,',');
            if (ss!=null) {
                if (ss==null||ss.length>1) {
                    if (cm.java_strequals(ss[0],"OK")==0) {
                        //成功
                        return ss[1];
                    } else {
                        cm.herr_ret = -2;
                    }
                }
            }
        }
        cm.closepdialog();
        return null;
    }
    public byte[] tmpsavework;
    public int SaveTusin() {
        int ret=0;

        cm.java_strcpy("YOUR_APP_ID");
        cm.java_strcat(workdata.UserID);
        cm.java_strcat(SecretID);
        String url = "http://appserver.example/bin/save.php?appid=YOUR_APP_ID&xuuid=";
        url = url + Conv_MD5(workdata.UserID)+"&xsecret="+Conv_MD5(cm.io_str);
        cm.herr_ret = 0;
        byte[] da = cm.showhttpdialog("",url,cm.savework);
        cm.closepdialog();
        if (da != null) {
            String ds;
            String[] ss=null;
            ds =  new String(da);
            ss = splitLine(ds,',');
            if (ss != null) {
                if (ss!=null) {
                    if (cm.java_strequals(ss[0],"OK")==0) {
                        //成功
                        ret = 1;
                    }
                }
            }
        }
        return ret;
    }
    public int LoadTusin(String olduserid) {
        int ret=1;

        cm.java_strcpy("YOUR_APP_ID");
        cm.java_strcat(olduserid);
        cm.java_strcat(SecretID);
        String url = "http://appserver.example/bin/load.php?appid=YOUR_APP_ID&xuuid=";
        url = url + Conv_MD5(olduserid)+"&xsecret="+Conv_MD5(cm.io_str);
        cm.pdlgmflg = 1;
        cm.herr_ret = 0;
        byte[] da;
        da = cm.showhttpdialog(url);
        if (da != null) {
            if (da.length==8192) {
                //成功
                tmpsavework = new byte[8192];
                for (int t=0;t!=da.length;++t) {
                    tmpsavework[t]=da[t];
                }
            } else {
                if (da.length>=3) {
                    String ds;
                    String[] ss = null;
                    ds = new String(da);
                    ss = splitLine(ds, ',');
                    if (ss != null) {
                        if (cm.java_strequals(ss[0], "NG") == 0) {
                            //失敗
                            ret = -2;
                        } else {
                            //失敗
                            ret = -1;
                        }
                    } else {
                        //失敗
                        ret = -1;
                    }
                } else {
                    //失敗
                    ret = -1;
                }
                cm.closepdialog();
            }
        } else {
            //失敗
            ret = 0;
        }
        return ret;
    }


    public int[][] Hiki1_adrw_Tbl = {
            {0,0,0,0,0,agam_V_W,agam_V_H},
            //戻る
            {1,840,576,0,0,208,128},
            {2,340,470,0,0,400,120},
    };
    public int[] Hiki1_TouchTbl = {1,2};

    public void Hiki1_SetTouch() {
        cm.touch_list_clr();
        for (int k=0;k!=Hiki1_TouchTbl.length;++k) {
            adrw d = dp[Hiki1_TouchTbl[k]];
            cm.touch_list_set(d.x,d.y,d.w,d.h,k);
        }
        wrk[0] = -1;
    }


    //引き継ぎ
    public void Hiki1_Main() {
        switch (stp) {
            case 0:
                imcnt = 20;
                im = new Bitmap[imcnt];
                cm.getimg(im,0,138,0);//背景
                cm.getimg(im,1,15,0);
                cm.getimg(im,2,141,0);//BTN

                dpcnt = 20;
                dp = new adrw[dpcnt];
                for (int t=0;t!=Hiki1_adrw_Tbl.length;++t) {
                    int d[]=Hiki1_adrw_Tbl[t];
                    int m=d[0],x=d[1],y=d[2],u=d[3],v=d[4],w=d[5],h=d[6];
                    dp[t] = new adrw(im[m],x,y,u,v,w,h,0,0);
                }

                wrk = new int[16];
                HikitugiUserID="";
                ((Activity) ca.context).runOnUiThread(new Runnable() { public void run() { Hiki1_MakeView(); }});
                Hiki1_SetTouch();
                cm.fadeinit(0,15,android.graphics.Color.rgb(0,0,0));
                stp = 1;
                break;

            //動作
            case 1:
                //閉じる
                if (cm.backkey!=0) {
                    play_sysse(1);
                    cm.backkey=0;
                    nextjob=34;
                    cm.fadeinit(1,15,android.graphics.Color.rgb(0,0,0));
                    stp = 2;
                } else {
                    boolean ok = false;
                    if (cm.touch_id_inf==1) {
                        wrk[0] = cm.touch_id_sel;
                    } else if (cm.touch_id_inf==2) {
                        wrk[0] = -1;
                    } else if (cm.touch_id_inf==3) {
                        ok = true;
                    }

                    for (int k=0;k!=Hiki1_TouchTbl.length;++k) {
                        if (k == 0) {if (k == wrk[0]) {dp[1].setcolorfill(BtnColFill);} else {dp[1].setcolorfill(null);}}
                        if (k == 1) {if (k == wrk[0]) {dp[2].setcolorfill(BtnColFill);} else {dp[2].setcolorfill(null);}}
                    }
                    if (ok) {
                        if (wrk[0] != -1) {
                            if (wrk[0] == 0) {
                                play_sysse(1);
                                nextjob=34;
                                cm.fadeinit(1, 15, android.graphics.Color.rgb(0, 0, 0));
                                stp = 2;
                            }
                            if (wrk[0] == 1) {
                                play_sysse(0);
                                Hiki1_GetText();
                                stp = 4;
                            }
                            wrk[0] = -1;
                        }
                    }
                }
                break;

            case 2:
                if (cm.fadecnt == 0) {
                    Hiki1_FreeView();
                    freejob();
                    job = nextjob;
                    return;
                }
                break;

            //引き継ぎ処理
            case 4:
                if (wrk[1]==1) {
                    if (cm.java_strequals(workdata.UserID,HikitugiUserID)==0) {
                        cm.showdialog(cm.st[59], cm.st[107]);
                        stp = 3;
                        break;
                    }

                    if (cm.java_strlength(HikitugiUserID) == 0) {
                        cm.showdialog(cm.st[59], cm.st[90]);
                        stp = 3;
                    } else {
                        SecretID = GetSecret(HikitugiUserID);
                        if (SecretID == null) {
                            //失敗
                            if (cm.herr_ret==-2) {
                                //未登録
                                cm.showdialog(cm.st[59], cm.st[91]);
                                cm.herr_ret = 0;	// answered: the main menu would take it for its own error
                            } else {
                                cm.showdialog(cm.st[53], cm.st[54]);
                            }
                            stp = 3;
                        } else {
                            int ret = LoadTusin(HikitugiUserID);
                            String url;
                            if (ret==0) {
                                //失敗
                                cm.showdialog(cm.st[53],cm.st[54]);
                                stp = 3;
                            } else if (ret==1) {
                                //サーバ側も引継ぎ
                                //サーバにユーザIDを記録
                                url = "http://appserver.example/bin/change_user.php?appid=YOUR_APP_ID&xuuid=";
                                url = url + Conv_MD5(workdata.UserID)+"&xuuid_old="+ Conv_MD5(HikitugiUserID);
                                cm.pdlgmflg = 1;
                                cm.herr_ret = 0;
                                byte[] da;
                                da = cm.showhttpdialog(url);
                                cm.closepdialog();
                                if (da == null) {
                                    //失敗
                                    cm.herr_ret = -3;
                                } else {
                                    String ds;
                                    String[] ss = null;
                                    ds = new String(da);
                                    ss = splitLine(ds, ',');
                                    if (ss == null) {
                                        //失敗
                                        cm.herr_ret = -3;
                                    } else {
                                        if (cm.java_strequals(ss[0], "OK") == 0) {
                                            //サーバ側も成功
                                            for (int t = 0; t != tmpsavework.length; ++t) {
                                                cm.savework[t] = tmpsavework[t];
                                            }
                                            String tmpid = workdata.UserID;
                                            LoadSaveData();
                                            workdata.UserID = tmpid;
                                            SaveWorkData();
                                            cm.showdialog(cm.st[59], cm.st[89]);
                                            stp = 3;
                                        } else {
                                            //失敗
                                            cm.herr_ret = -3;
                                        }
                                    }
                                }
                                if (cm.herr_ret==-3) {
                                    //失敗
                                    cm.showdialog(cm.st[53],cm.st[54]);
                                    stp = 3;
                                }
                            } else if (ret==-2) {
                                //未保存
                                cm.showdialog(cm.st[59], cm.st[106]);
                                stp = 3;
                            } else {
                                //その他エラー
                                cm.showdialog(cm.st[59], cm.st[91]);
                                stp = 3;
                            }
                        }
                    }
                }
                break;

            //ダイアログまち
            case 3:
                if (cm.dialogok==1) {
                    stp = 1;
                }
                break;
        }

        if (dp!=null) {
            cm.dl_set(dp[0]);
            cm.dl_set(dp[1]);
            cm.dl_set(dp[2]);
        }
    }


    public String HikitugiUserID;
    public void Hiki1_GetText() {
        wrk[1] = 0;
        ((Activity) ca.context).runOnUiThread(new Runnable() { public void run() {
            HikitugiUserID = FirstEditText.getText().toString();
            wrk[1] = 1;
            } });
    }
    public void Hiki1_MakeView() {
        FirstEditText = new EditText(ca.context);
        FirstEditText.setMaxLines(1);
        FirstEditText.setGravity(android.view.Gravity.CENTER_VERTICAL | android.view.Gravity.LEFT);
        InputFilter[] fa={new InputFilter.LengthFilter(12)};
        FirstEditText.setFilters(fa);
        FirstEditText.setBackgroundColor(Color.TRANSPARENT);
        FirstEditText.setTextColor(Color.rgb(0,0,0));
        FirstEditText.setText(HikitugiUserID);
        FirstEditText.setInputType(
                android.text.InputType.TYPE_CLASS_TEXT
                | android.text.InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
        );
        RelativeLayout.LayoutParams vgl3 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
        vgl3.setMargins((int)(350*cm.smod)+cm.dx,(int)(220*cm.smod)+cm.dy,
                (int)(230*cm.smod)+cm.dx,(int)(436*cm.smod)+cm.dy);
        ca.am.layout.addView(FirstEditText, vgl3);
        SetTextViewFontSize(FirstEditText, (int)(40*cm.smod));
    }

    public void Hiki1_FreeView() {
        ((Activity) ca.context).runOnUiThread(new Runnable() { public void run() {
            if (FirstEditText!=null) {
                ca.am.layout.removeView(FirstEditText);
                FirstEditText = null;
            }
        } });
    }



    //遊び画面
    public int[][] Asobi_adrw_Tbl = {
            {0,0,0,0,0,agam_V_W,agam_V_H},
            //戻る
            {1,840,576,0,0,208,128},

            {2,57,512,0,0,200,200},
            {3,314,512,0,0,200,200},
            {4,313+258,512,0,0,200,200},
    };
    public int[] Asobi_TouchTbl = {1,2,3,4};

    public void Asobi_SetTouch() {
        cm.touch_list_clr();
        for (int k=0;k!=Asobi_TouchTbl.length;++k) {
            adrw d = dp[Asobi_TouchTbl[k]];
            cm.touch_list_set(d.x,d.y,d.w,d.h,k);
        }
        wrk[0] = -1;
    }


    public void Asobi_Main() {
        //遊び画面
        switch(stp){
            case 0://画像読み込み
                imcnt=20;
                im=new android.graphics.Bitmap[imcnt];
                cm.getimg(im,0,142,0);//背景
                cm.getimg(im,1,15,0);
                cm.getimg(im,2,143,0);
                cm.getimg(im,3,144,0);
                cm.getimg(im,4,145,0);

                dpcnt=30;
                dp=new adrw[dpcnt];
                for (int t=0;t!=Asobi_adrw_Tbl.length;++t) {
                    int d[]=Asobi_adrw_Tbl[t];
                    int m=d[0],x=d[1],y=d[2],u=d[3],v=d[4],w=d[5],h=d[6];
                    dp[t]=new adrw(im[m],x,y,u,v,w,h,0,0);
                }

                wrk=new int[16];

                Asobi_SetTouch();
                cm.fadeinit(0,15,android.graphics.Color.rgb(0,0,0));
                stp=1;
                break;
            case 1://メイン
                if (cm.backkey!=0) {
                    play_sysse(1);
                    cm.backkey=0;
                    cm.fadeinit(1,15,android.graphics.Color.rgb(0,0,0));
                    nextjob=29;
                    stp=2;
                } else {
                    boolean ok=false;
                    //タッチ判定
                    if (cm.touch_id_inf==1) {
                        wrk[0]=cm.touch_id_sel;
                    } else if (cm.touch_id_inf==2) {
                        wrk[0]=-1;
                    } else if (cm.touch_id_inf==3) {
                        ok=true;
                    }

                    for (int k=0;k!=Asobi_TouchTbl.length;++k) {
                        if (k == 0) {if (k == wrk[0]) {dp[1].setcolorfill(BtnColFill);} else {dp[1].setcolorfill(null);}}
                        if (k == 1) {if (k == wrk[0]) {dp[2].setcolorfill(BtnColFill);} else {dp[2].setcolorfill(null);}}
                        if (k == 2) {if (k == wrk[0]) {dp[3].setcolorfill(BtnColFill);} else {dp[3].setcolorfill(null);}}
                        if (k == 3) {if (k == wrk[0]) {dp[4].setcolorfill(BtnColFill);} else {dp[4].setcolorfill(null);}}
                    }

                    if (ok) {
                        if (wrk[0]!=-1) {
                            if (wrk[0]==0) {
                                //戻る
                                play_sysse(1);
                                cm.fadeinit(1,15,android.graphics.Color.rgb(0,0,0));
                                nextjob=29;
                                stp=2;
                            }
                            if (wrk[0]==1) {
                                play_sysse(0);
                                cm.fadeinit(1,15,android.graphics.Color.rgb(0,0,0));
                                nextjob=39;
                                stp=2;
                            }
                            if (wrk[0]==2) {
                                play_sysse(0);
                                cm.fadeinit(1,15,android.graphics.Color.rgb(0,0,0));
                                nextjob=37;
                                stp=2;
                            }
                            if (wrk[0]==3) {
                                play_sysse(0);
                                cm.fadeinit(1,15,android.graphics.Color.rgb(0,0,0));
                                nextjob=38;
                                stp=2;
                            }
                            wrk[0]=-1;
                        }
                    }
                }
                break;
            case 2://フェードアウト
                if (cm.fadecnt==0) {
                    freejob();
                    job=nextjob;
                }
                break;
            case 3:
                if (cm.dialogok==1) {
                    if (wrk[1]==0) { gosite("http://www.publisher.example/support/qa/"); }
                    else if (wrk[1]==1) { gosite("http://www.publisher.example/s/support/"); }
                    stp = 1;
                }
                if (cm.dialogok==2) {
                    stp = 1;
                }

                break;
        }

        if(dp!=null) {
            cm.dl_set(dp[0]);
            cm.dl_set(dp[1]);
            cm.dl_set(dp[2]);
            cm.dl_set(dp[3]);
            cm.dl_set(dp[4]);
        }
    }



    public void Yoku_SetTouch() {
        cm.touch_list_clr();
        for (int k=0;k!=Yoku_TouchTbl.length;++k) {
            adrw d = dp[Yoku_TouchTbl[k]];
            cm.touch_list_set(d.x,d.y,d.w,d.h,k);
        }
        wrk[0] = -1;
    }


/*
 * Runs several simple menu screens as state machines that advance once per call on stp. Step 0
 * loads bitmaps into im, builds adrw sprites in dp from a table, registers touch areas and starts
 * a fade-in. Step 1 handles the BACK key and button touches, step 2 waits for the fade-out before
 * freeing the job and switching to nextjob, and step 3 waits on a yes/no dialog. The screens share
 * im, dp and the wrk scratch array, which each setup reallocates. Every Main call ends by queueing
 * sprites through cm.dl_set, so it must be called once per frame.
 */

	//---------------------------------------
	// ゲームメイン
	//---------------------------------------


	/**
	 * Each Main method branches on this value; 0 is the setup, and the other steps differ from
	 * screen to screen.
	 */
	public int	stp;						// 処理のステップ
	public int	job;						// 処理中のジョブナンバ
	/**
	 * Copied into job only after the fade-out ends, so the old screen keeps drawing while it
	 * fades.
	 */
	public int	nextjob;					// 処理の次ジョブナンバ

	public cworkdata workdata;				// セーブデータのワークデータ


	/**
	 * Sized by dpcnt on each screen; slots that the screen does not fill stay null, which is why
	 * drawing names each sprite index explicitly.
	 */
	private adrw[]		dp;					// スプライト情報



	// アドスプの配置など
	public int Yoku_adrw_Tbl[][] = {
			{  0,  0,   0,   0,   0, agam_V_W, agam_V_H},	// 背景画像
			{  1,840,576,   0,   0,  208, 128},		// Exitボタン
			{  2,340,580,   0,   0,  400, 120} };	// リンクボタン
	/**
	 * Values are indices into dp, and the position in this array becomes the touch id, so touch id
	 * 0 is the Exit sprite dp[1] and id 1 is the link sprite dp[2].
	 */
	public int Yoku_TouchTbl[] = {1,2};
	/**
	 * Rows are {index into im, x, y, u, v, w, h}, passed in that order to the adrw constructor;
	 * only the link button's y differs from the Yoku table.
	 */
	public int Otoi_adrw_Tbl[][] = {
			{  0,  0,   0,   0,   0, agam_V_W, agam_V_H},	// 背景画像
			{  1,840,576,   0,   0,  208, 128},		// Exitボタン
			{  2,340,606,   0,   0,  400, 120} };	// リンクボタン
	public int Otoi_TouchTbl[] = {1,2};
	// 遊び方2
	public int Asobi_B_adrw_Tbl[][] = {
			{  0,  0,   0,   0,   0, agam_V_W, agam_V_H},	// 背景画像
			{  1,840,576,   0,   0,  208, 128},		// Exitボタン
			{  2, 20,310,   0,   0,  100, 100},		// Backボタン
			{  3,960,310,   0,   0,  100, 100} };	// Nextボタン

	/**
	 * Touch ids 0, 1 and 2 map to the Exit, Back and Next sprites dp[1], dp[2] and dp[3].
	 */
	public int Asobi_B_TouchTbl[] = {1,2,3};

	/**
	 * The only touch id, 0, is the decide sprite dp[5].
	 */
	public int Lang_TouchTbl[] = {5};				// 決定ボタン

	//---------------------------------------
	// ヨクアルヨネスクリーン
	//---------------------------------------
	public void Yoku_Main()
	{
		// proc is a snapshot of stp, so a step set during this call is acted on only from the next
		// call.
		int proc = stp;
		if(proc == 0) {
			// 画像のロード
			imcnt = 20;	// 画像枚数
			im = new Bitmap[imcnt];
			// 画像をロード
			cm.getimg(im, 0, 148, 0);	//背景画像
			cm.getimg(im, 1, 15, 0);	//Exitボタン
			cm.getimg(im, 2, 149, 0);	//リンクボタン

			// スプライトの初期化
			{
				dpcnt = 30;	// スプライト数を最初に渡す
				dp = new adrw[dpcnt];
				int d[];
				int m, x, y, u, v, w, h;
				// Fills only dp[0] to dp[2], one sprite per table row.
				for(int i = 0; i != Yoku_adrw_Tbl.length; i ++) {
					d = Yoku_adrw_Tbl[i];
					m = d[0]; x = d[1]; y = d[2]; u = d[3]; v = d[4]; w = d[5]; h = d[6];
					dp[i] = new adrw(im[m], x, y, u, v, w, h, 0, 0);
				}
			}

			wrk = new int[16];

			// Touch rectangles are read from the sprites, so dp must be built before this call.
			Yoku_SetTouch();						// タッチエリアのセット

			// フェードイン開始
			cm.fadeinit(0, 15, Color.rgb(0, 0, 0));
			stp = 1;
		}
		else if(proc == 1) {
			if(cm.backkey != 0) {				// [BACK]キーを押された
				play_sysse(1);						// キャンセル音
				cm.backkey = 0;
				cm.fadeinit(1, 15, Color.rgb(0, 0, 0));
				nextjob = 36;
				stp = 2;
			}
			else {
				int ok = 0;

				// touch_id_inf 1 records the touched id, 2 clears it after a slide off, and 3
				// marks a release; a release acts only if an id is still held.
				if(cm.touch_id_inf == 1) {		// 画面がタッチされた
					wrk[0] = cm.touch_id_sel;
				}
				else if(cm.touch_id_inf == 2) {	// ボタンから離れた
					wrk[0] = -1;
				}
				else if(cm.touch_id_inf == 3) {	// ボタンが押された
					ok = 1;
				}

				// Tints only the held button and clears the other; for example, wrk[0]=1 tints
				// dp[2] and untints dp[1].
				for(int i = 0; i != Yoku_TouchTbl.length; i ++) {
					if(i == 0) {
						if(i == wrk[0]) {	// ボタンが押された
							dp[1].setcolorfill(BtnColFill);
						}
						else {
							dp[1].setcolorfill(null);
						}
					}
					if(i == 1) {
						if(i == wrk[0]) {	// ボタンが押された
							dp[2].setcolorfill(BtnColFill);
						}
						else {
							dp[2].setcolorfill(null);
						}
					}
				}

				if(ok != 0 && wrk[0] != -1) {	//ボタンが押された
					if(wrk[0] == 0) {			//Exitボタンが押された
						play_sysse(1);						// キャンセル音
						cm.fadeinit(1, 15, Color.rgb(0, 0, 0));
						nextjob = 36;
						stp = 2;
					}
					if(wrk[0] == 1) {			//リンクボタンが押された
						play_sysse(0);
						wrk[1] = 0;
						// The answer is polled in step 3 through cm.dialogok.
						cm.showseldialog(cm.st[59], cm.st[102]);
						stp = 3;
					}
					// Clearing the held id makes one release trigger the action only once.
					wrk[0] = -1;
				}
			}
		}
		else if(proc == 2) {
			// fadecnt reaching 0 means the fade-out has finished; resources are freed only then.
			if(cm.fadecnt == 0) {
				freejob();
				job = nextjob;
			}
		}
		else if(proc == 3) {						// サポートページを開く？
			// Both answers return to step 1; any other dialogok value keeps waiting.
			if(cm.dialogok == 1) {
				gosite("http://www.maker.example/support/qa/");
				stp = 1;
			}
			if(cm.dialogok == 2) {				// キャンセルが押された
				stp = 1;
			}
		}

		// Drawing runs in every step, including during fades and while the dialog is open.
		if(dp != null) {
			cm.dl_set(dp[0]);
			cm.dl_set(dp[1]);
			cm.dl_set(dp[2]);
		}
	}

	//---------------------------------------
	// トイアワソネスクリーン
	//---------------------------------------
	public void Otoi_SetTouch() {

		// タッチエリアのリセット
		cm.touch_list_clr();
		// タッチエリアのセット
		for(int i = 0; i != Otoi_TouchTbl.length; i ++) {
			// Touch id i is the rectangle of sprite dp[Otoi_TouchTbl[i]]; for example, id 0 is
			// Exit at (840,576), size 208x128.
			adrw d = dp[Otoi_TouchTbl[i]];
			cm.touch_list_set(d.x, d.y, d.w, d.h, i);
		}

		wrk[0] = -1;
	}

	/**
	 * Same flow as Yoku_Main; it differs only in the images loaded, the link button's y and the
	 * page opened.
	 */
	public void Otoi_Main()
	{
		int proc = stp;
		if(proc == 0) {
			// 画像のロード
			imcnt = 20;	// 画像枚数
			im = new Bitmap[imcnt];
			// 画像をロード
			cm.getimg(im, 0, 150, 0);	//背景画像
			cm.getimg(im, 1, 15, 0);	//Exitボタン
			cm.getimg(im, 2, 151, 0);	//リンクボタン

			// スプライトの初期化
			{
				dpcnt = 30;	// スプライト数を最初に渡す
				dp = new adrw[dpcnt];
				int d[];
				int m, x, y, u, v, w, h;
				for(int i = 0; i != Otoi_adrw_Tbl.length; i ++) {
					d = Otoi_adrw_Tbl[i];
					m = d[0]; x = d[1]; y = d[2]; u = d[3]; v = d[4]; w = d[5]; h = d[6];
					dp[i] = new adrw(im[m], x, y, u, v, w, h, 0, 0);
				}
			}

			wrk = new int[16];

			Otoi_SetTouch();						// タッチエリアのセット

			// フェードイン開始
			cm.fadeinit(0, 15, Color.rgb(0, 0, 0));
			stp = 1;
		}
		else if(proc == 1) {
			if(cm.backkey != 0) {				// [BACK]キーを押された
				play_sysse(1);						// キャンセル音
				cm.backkey = 0;
				cm.fadeinit(1, 15, Color.rgb(0, 0, 0));
				nextjob = 36;
				stp = 2;
			}
			else {
				int ok = 0;

				if(cm.touch_id_inf == 1) {		// 画面がタッチされた
					wrk[0] = cm.touch_id_sel;
				}
				else if(cm.touch_id_inf == 2) {	// ボタンから離れた
					wrk[0] = -1;
				}
				else if(cm.touch_id_inf == 3) {	// ボタンが押された
					ok = 1;
				}

				for(int i = 0; i != Otoi_TouchTbl.length; i ++) {
					if(i == 0) {
						if(i == wrk[0]) {	// ボタンが押された
							dp[1].setcolorfill(BtnColFill);
						}
						else {
							dp[1].setcolorfill(null);
						}
					}
					if(i == 1) {
						if(i == wrk[0]) {	// ボタンが押された
							dp[2].setcolorfill(BtnColFill);
						}
						else {
							dp[2].setcolorfill(null);
						}
					}
				}

				if(ok != 0 && wrk[0] != -1) {	//ボタンが押された
					if(wrk[0] == 0) {			//Exitボタンが押された
						play_sysse(1);						// キャンセル音
						cm.fadeinit(1, 15, Color.rgb(0, 0, 0));
						nextjob = 36;
						stp = 2;
					}
					if(wrk[0] == 1) {			//リンクボタンが押された
						play_sysse(0);
						wrk[1] = 0;
						cm.showseldialog(cm.st[59], cm.st[102]);
						stp = 3;
					}
					wrk[0] = -1;
				}
			}
		}
		else if(proc == 2) {
			if(cm.fadecnt == 0) {
				freejob();
				job = nextjob;
			}
		}
		else if(proc == 3) {						// サポートページを開く？
			if(cm.dialogok == 1) {
				gosite("http://www.maker.example/s/support/");
				stp = 1;
			}
			if(cm.dialogok == 2) {				// キャンセルが押された
				stp = 1;
			}
		}

		if(dp != null) {
			cm.dl_set(dp[0]);
			cm.dl_set(dp[1]);
			cm.dl_set(dp[2]);
		}
	}

	//---------------------------------------
	// 遊び方2
	//---------------------------------------
	public void Asobi_B_SetTouch() {

		// タッチエリアのリセット
		cm.touch_list_clr();
		// タッチエリアのセット
		for(int i = 0; i != Asobi_B_TouchTbl.length; i ++) {
			adrw d = dp[Asobi_B_TouchTbl[i]];
			cm.touch_list_set(d.x, d.y, d.w, d.h, i);
		}

		wrk[0] = -1;
	}

	/**
	 * Pages through a set of images with Back and Next; the BACK key goes to job 29 while Exit
	 * goes to job 36.
	 */
	public void Asobi_B_Main()
	{
		int proc = stp;
		if(proc == 0) {
			// 画像のロード
			imcnt = 20;	// 画像枚数
			im = new Bitmap[imcnt];
			// 画像をロード
			cm.getimg(im, 1, 15, 0);	//Exitボタン
			cm.getimg(im, 2, 47, 0);	//Backボタン
			cm.getimg(im, 3, 46, 0);	//Nextボタン

			// スプライトの初期化
			{
				dpcnt = 30;	// スプライト数を最初に渡す
				dp = new adrw[dpcnt];
				int d[];
				int m, x, y, u, v, w, h;
				for(int i = 0; i != Asobi_B_adrw_Tbl.length; i ++) {
					d = Asobi_B_adrw_Tbl[i];
					m = d[0]; x = d[1]; y = d[2]; u = d[3]; v = d[4]; w = d[5]; h = d[6];
					dp[i] = new adrw(im[m], x, y, u, v, w, h, 0, 0);
				}
			}

			wrk = new int[16];

			Asobi_B_SetTouch();						// タッチエリアのセット

			// Sets 8 pages; wrk[1] is 0 in the fresh array, so the first page is shown.
			wrk[2] = 8;
			Asobi_B_SetMenu(wrk[1]);
			// フェードイン開始
			cm.fadeinit(0, 15, Color.rgb(0, 0, 0));
			stp = 1;
		}
		else if(proc == 1) {
			if(cm.backkey != 0) {				// [BACK]キーを押された
				play_sysse(1);						// キャンセル音
				cm.backkey = 0;
				cm.fadeinit(1, 15, Color.rgb(0, 0, 0));
				nextjob = 29;
				stp = 2;
			}
			else {
				int ok = 0;

				if(cm.touch_id_inf == 1) {		// 画面がタッチされた
					wrk[0] = cm.touch_id_sel;
				}
				else if(cm.touch_id_inf == 2) {	// ボタンから離れた
					wrk[0] = -1;
				}
				else if(cm.touch_id_inf == 3) {	// ボタンが押された
					ok = 1;
				}

				for(int i = 0; i != Asobi_B_TouchTbl.length; i ++) {
					if(i == 0) {
						if(i == wrk[0]) {	// ボタンが押された
							dp[1].setcolorfill(BtnColFill);
						}
						else {
							dp[1].setcolorfill(null);
						}
					}
					if(i == 1) {
						if(i == wrk[0]) {	// ボタンが押された
							dp[2].setcolorfill(BtnColFill);
						}
						else {
							dp[2].setcolorfill(null);
						}
					}
					if(i == 2) {
						if(i == wrk[0]) {	// ボタンが押された
							dp[3].setcolorfill(BtnColFill);
						}
						else {
							dp[3].setcolorfill(null);
						}
					}
				}

				if(ok != 0 && wrk[0] != -1) {	//ボタンが押された
					if(wrk[0] == 0) {			//Exitボタンが押された
						play_sysse(1);						// キャンセル音
						cm.fadeinit(1, 15, Color.rgb(0, 0, 0));
						nextjob = 36;
						stp = 2;
					}
					if(wrk[0] == 1) {			//Backボタンが押された
						// Back is ignored on page 0 and Next on page wrk[2]-1, that is, 7, so the
						// page stays in 0..7.
						if(wrk[1] != 0) {
							play_sysse(0);
							wrk[1]--;
							Asobi_B_SetMenu(wrk[1]);
						}
					}
					if(wrk[0] == 2) {			//Nextボタンが押された
						if(wrk[1] != (wrk[2] - 1)) {
							play_sysse(0);
							wrk[1]++;
							Asobi_B_SetMenu(wrk[1]);
						}
					}
					wrk[0] = -1;
				}
			}
		}
		else if(proc == 2) {
			if(cm.fadecnt == 0) {
				freejob();
				job = nextjob;
			}
		}

		if(dp != null) {
			cm.dl_set(dp[0]);
			cm.dl_set(dp[1]);

			// Back/Nextボタンを揺らすアニメーション
			wrk[6]++;
			if(wrk[6] >= 9)
				wrk[6] = 0;

			// Offsets grow 2, 4, 8 over three frames each; for example, at frame 6 Back is drawn
			// at x=20-8=12 and Next at 960+8=968, both pushed outward.
			int[] tbl = new int[9];
			tbl[0] = 2;
			tbl[1] = 2;
			tbl[2] = 2;
			tbl[3] = 4;
			tbl[4] = 4;
			tbl[5] = 4;
			tbl[6] = 8;
			tbl[7] = 8;
			tbl[8] = 8;

			// Back is not drawn on the first page nor Next on the last; their touch areas stay
			// registered, but the checks above ignore presses there.
			if(wrk[1] != 0) {
				dp[2].x = Asobi_B_adrw_Tbl[2][1] - tbl[wrk[6]];
				cm.dl_set(dp[2]);
			}
			if(wrk[1] != (wrk[2] - 1)) {
				dp[3].x = Asobi_B_adrw_Tbl[3][1] + tbl[wrk[6]];
				cm.dl_set(dp[3]);
			}
		}
	}

	// 画像の更新
	public void Asobi_B_SetMenu(int page) {
		// Releases slot 0 and clears the sprite's bitmap before loading, so only one page image is
		// held; page p uses image id 152+p.
		cm.clrimg(im, 0);
		dp[0].m = null;

		cm.getimg(im, 0, 152+page, 0);	//遊び方2

		dp[0].m = im[0];
	}

	//---------------------------------------
	// 起動画面(タイトル・言語選択など)
	//---------------------------------------
	public void Lang_SetTouch() {

		// タッチエリアのリセット
		cm.touch_list_clr();
		// タッチエリアのセット
		for(int i = 0; i != Lang_TouchTbl.length; i ++) {
			adrw d = dp[Lang_TouchTbl[i]];
			cm.touch_list_set(d.x, d.y, d.w, d.h, i);
		}

		// そのた初期化
		wrk[0] = -1;
	}

	public void Lang_Main()
	{
		int proc = stp;
		if(proc == 0) {

			// Lang_LoadImg replaces im, dp and wrk, so it must run before Lang_SetTouch, which
			// reads dp and writes wrk[0].
			Lang_LoadImg();							// 画像ロード

			Lang_SetTouch();						// タッチエリアのセット

			// フェードイン開始
			cm.fadeinit(0, 15, Color.rgb(0, 0, 0));
			stp = 1;
		}
		else if(proc == 1) {
			if(cm.backkey != 0) {				// [BACK]キーを押された
				// The BACK key is consumed and ignored; only the decide button leaves this screen.
				cm.backkey = 0;
			}
			else {
				int  lan = workdata.Lang;

				// タッチ処理の最初に地域・言語のチェックする
				int w = dp[3].w;
				int h = dp[3].h;
				int x = dp[2].x;
				int y = dp[2].y;
				// Checked in order, so a later match wins; with no touch, the current language
				// stays.
				if(cm.touch_area_chk(1, x, y, w, h) != 0) {
					lan = 0;		//「日本語」が押された
				}
				x = dp[3].x;
				y = dp[3].y;
				if(cm.touch_area_chk(1, x, y, w, h) != 0) {
					lan = 1;		//「English」が押された
				}
				x = dp[4].x;
				y = dp[4].y;
				if(cm.touch_area_chk(1, x, y, w, h) != 0) {
					lan = 2;		//「中文」が押された
				}
				// Every language button's v is set to its height, then the chosen one's to 0,
				// which switches the part of its bitmap that is drawn; for example, lan=1 sets
				// dp[3].v=0.
				for(int i = 0; i != 3; i ++)	dp[i+2].v = dp[i+2].h;
				dp[lan + 2].v = 0;

				int chg = 0;
				if(workdata.Lang != lan) {
					workdata.Lang = lan;
					chg = 3;
				}

				if(chg != 0) {
					play_sysse(0);
					SaveWorkData();
					if(chg == 3) {
						// Reloads fonts, words and the resource file for the new language, then
						// rebuilds images and touch areas; wrk[3] is set after Lang_LoadImg
						// because that call replaces wrk.
						cm.font_init(workdata.Lang);
						cm.word_decode(workdata.Lang);
						cm.SetResFile(workdata.Lang);
						freejob();
						Lang_LoadImg();
						Lang_SetTouch();
						wrk[3] = 1;
					}
				}

				int ok = 0;
				if(cm.touch_id_inf == 1) {		// 画面がタッチされた
					wrk[0] = cm.touch_id_sel;
				}
				else if(cm.touch_id_inf == 2) {	// ボタンから離れた
					wrk[0] = -1;
				}
				else if(cm.touch_id_inf == 3) {	// ボタンが押された
					ok = 1;
				}

				for(int i = 0; i != Lang_TouchTbl.length; i ++) {
					if(i == 0) {
						if(i == wrk[0]) {	// ボタンが押された
							dp[5].setcolorfill(BtnColFill);
						}
						else {
							dp[5].setcolorfill(null);
						}
					}
				}

				if(ok != 0 && wrk[0] != -1) {		// 「決定」ボタンが押された
					if(wrk[0] == 0) {
						play_sysse(0);
						cm.fadeinit(1, 15, Color.rgb(0, 0, 0));
						stp = 2;
					}
					wrk[0] = -1;
				}
			}
		}
		else if(proc == 2) {
			if(cm.fadecnt == 0) {
				// workdata更新
				if(wrk[2] != 0)	{
					SaveWorkData();
				}

				// Set only when the language changed during this screen, so the topic is updated
				// once, on exit.
				if(wrk[3] != 0) {
					ca.am.SetTopic(workdata.Lang);
				}
				freejob();
				job = 41;
				// Returns before drawing, since freejob has just run.
				return;
			}
		}

		if(dp != null) {
			int  lan = workdata.Lang;

			// Repeats the highlight every frame, so it follows workdata.Lang in every step.
			for(int i = 0; i != 3; i ++)	dp[i+2].v = dp[i+2].h;
			dp[2 + lan].v = 0;

			// Draw order puts the background first, then dp[5] and dp[1], with the language
			// buttons on top.
			cm.dl_set(dp[0]);
			cm.dl_set(dp[5]);
			cm.dl_set(dp[1]);

			cm.dl_set(dp[2]);
			cm.dl_set(dp[3]);
			cm.dl_set(dp[4]);
		}
	}

	//-----------------------------------------
	// 起動画面(言語選択など)で使用する画像のロード
	//-----------------------------------------
	public void Lang_LoadImg() {
		// 画像のロード
		imcnt = 20;	// 画像枚数
		// Called at setup and again after a language change, each time replacing im, dp and wrk as
		// a whole.
		im = new Bitmap[imcnt];
		// 画像をロード
		cm.getimg(im, 0,  21, 0);	//背景
		cm.getimg(im, 1,  30, 0);
		cm.getimg(im, 2,  31, 0);
		cm.getimg(im, 3,  32, 0);
		cm.getimg(im, 4,  33, 0);
		cm.getimg(im, 5,  40, 0);	//決定ボタン

		// スプライトの初期化
		{
			dpcnt = 30;	// スプライト数を最初に渡す
			dp = new adrw[dpcnt];
			int m, x, y, u, v, w, h;
			for(int i = 0; i != Lang_adrw_Tbl.length; i ++) {
				m = Lang_adrw_Tbl[i][0];
				x = Lang_adrw_Tbl[i][1];
				y = Lang_adrw_Tbl[i][2];
				u = Lang_adrw_Tbl[i][3];
				v = Lang_adrw_Tbl[i][4];
				w = Lang_adrw_Tbl[i][5];
				h = Lang_adrw_Tbl[i][6];
				dp[i] = new adrw(im[m], x, y, u, v, w, h, 0, 0);
			}
		}

		// The fresh zeroed array also clears wrk[3], so callers set flags only after this call.
		wrk = new int[16];
	}

}
