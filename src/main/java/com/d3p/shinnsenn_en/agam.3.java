/*
 * Runs the game frame by frame. The constructor turns cm's first byte buffer into 16-bit values
 * and starts at job 40. main() is called once per frame and passes control to the handler chosen
 * by job, which may set a new job; stp is reset whenever job changes. Each screen has fixed layout
 * and touch tables, and freejob releases the resources a screen built up. The other methods pack
 * svdt into cm.savework for saving, control sound through cm only while workdata.BgmOff is 0, and
 * split text into display lines.
 */
package com.d3p.shinnsenn_en;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.LightingColorFilter;

public final class agam {

	/**
	 * While true, main runs dbg_menu instead of the job dispatch, and the per-frame fade, playtime
	 * and flag updates are skipped; dbg_menu sets it back to false once an entry is confirmed.
	 */
	public boolean dbgflg = false;
	/**
	 * Paired by index with dbgjob: row i shows dbgstr[i], and confirming it sets job to dbgjob[i],
	 * so both arrays need the same length.
	 */
	private static String[] dbgstr = {"山田テスト", "鈴木テスト"};
	private static int[] dbgjob = {0,10};

	public int[] EvtFlgBuf;
	public int[] GameWork;
	public int NewSaveFlg;
	public String SceFileName;
	public int playtime;
	/**
	 * Step counter inside the current job; main resets it to 0 whenever a handler changes job.
	 */
	public int stp;
	private int dpcnt;
	private adrw[] dp;
	private int imcnt;
	private Bitmap[] im;
	private aspr[] sp;
	private int spcnt;
	private int fncnt;
	private adrw[] fn;
	private int[] wrk;
	private int dbgstp;
	private adrw[] dbgfn;
	private int dbgsel;
	/**
	 * Counts every main call, including debug-menu frames, while playtime counts only normal
	 * frames.
	 */
	public int ptm;
	public acmn cm;
	public acan ca;
	public int job;

	public cworkdata workdata ;

    public byte[][] PsbBuf; //PSBファイルバッファ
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
	public  int[] retjob;
	public String [] SPFileName;

	public String[] UrlLangTbl = {"jp/","en/","ch/"};
	String[] actstr = {"start","buy","banner","info"};
	/**
	 * LightingColorFilter multiplies each channel by the first colour over 255 and then adds the
	 * second. Here red is scaled by about half, green and blue are zeroed, and 128 is added to
	 * blue. BtnDIColFill scales all three channels by about half and adds nothing.
	 */
	LightingColorFilter BtnColFill = new LightingColorFilter(Color.rgb(128,0,0), Color.rgb(0,0,128));
	LightingColorFilter BtnDIColFill = new LightingColorFilter(Color.rgb(128,128,128), Color.rgb(0,0,0));
	public int[] msgspdtbl = {1,2,4,0};
	public String[] LangEvtTbl = {"_jp.mdt","_en.mdt","_ch.mdt"};
	public int[] Evt_FadeTbl = {120,30,15,2};
	public int[] EvtFadeDPSpdTbl = {10,20,40,100,255};

	// 各画面の描画テーブル {番号, x, y, 0, 0, 幅, 高さ}
	public int[][] GMMenu_adrw_Tbl = {{0,0,0,0,0,1080,720},{1,150,130,0,0,208,128},
			{2,436,130,0,0,208,128},{3,722,130,0,0,208,128},{5,150,318,0,0,208,128},
			{4,840,576,0,0,208,128},{6,436,318,0,0,208,128},{7,285,480,0,0,510,80},
			{8,599,498,0,0,50,45},{8,659,498,0,0,50,45},{8,719,498,0,0,50,45}};
	/**
	 * Every value here also appears as an id in the first column of GMMenu_adrw_Tbl, while ids 0,
	 * 7 and 8 are left out.
	 */
	public int[] GMMenu_TouchTbl = {1,2,3,5,4,6};
	public int[][] Conf_adrw_Tbl = {{0,0,0,0,0,1080,720},{1,30,185,0,0,240,50},
			{2,280,180,0,0,190,60},{3,480,180,0,0,190,60},{4,30,265,0,0,240,50},
			{5,280,260,0,0,190,60},{6,480,260,0,0,190,60},{7,680,260,0,0,190,60},
			{8,880,260,0,0,190,60},{9,840,576,0,0,208,128},{10,30,345,0,0,240,50},
			{11,280,340,0,0,190,60},{12,480,340,0,0,190,60},{13,680,340,0,0,190,60},
			{14,30,105,0,0,240,50},{15,280,100,0,0,400,50},{16,280,95,0,0,40,60},
			{17,808,82,0,0,250,120},{18,32,584,0,0,380,120}};
	public int[] Conf_TouchTbl = {9,18};
	public int[][] Name_adrw_Tbl = {{0,0,0,0,0,1080,720},{1,390,552,0,0,300,128}};
	public int[] Name_TouchTbl = {1};
	public int[][] Title_adrw_Tbl = {{0,0,0,0,0,1080,720},{1,90,338,0,0,276,64}};
	public int[][] Gall_adrw_Tbl = {{0,0,0,0,0,1080,720},{1,160,100,0,0,300,200},
			{2,620,100,0,0,300,200},{3,160,330,0,0,300,200},{4,620,330,0,0,300,200},
			{5,840,576,0,0,208,128},{6,20,310,0,0,100,100},{7,960,310,0,0,100,100},
			{0,0,0,0,0,1080,720}};
	public int[] Gall_TouchTbl = {1,2,3,4,5,6,7};
	public int[][] Save_adrw_Tbl = {{0,0,0,0,0,1080,720},{1,20,80,0,0,500,155},
			{1,560,80,0,0,500,155},{1,20,245,0,0,500,155},{1,560,245,0,0,500,155},
			{1,20,410,0,0,500,155},{1,560,410,0,0,500,155},{2,840,576,0,0,208,128}};
	public int[] Save_TouchTbl = {1,2,3,4,5,6,7};
	public int[][] Main_adrw_Tbl = {{0,0,0,0,0,1080,720},{1,650,200,0,0,380,120},
			{2,650,60,0,0,380,120},{3,650,340,0,0,380,120},{4,620,530,0,0,140,128},
			{5,770,530,0,0,140,128},{6,0,0,0,0,1080,720},{7,920,530,0,0,140,128},
			{8,30,60,0,0,576,90},{9,30,182,0,0,576,90},{10,30,304,0,0,576,90}};
	public int[] Main_TouchTbl = {1,2,3,4,5,7,8,9,10};
	public int[][] ChrSel_adrw_Tbl = {{0,0,0,0,0,1080,720},{2,840,576,0,0,208,128},
			{1,8,80,0,0,530,155},{1,542,80,0,0,530,155},{1,8,245,0,0,530,155},
			{1,542,245,0,0,530,155},{1,8,410,0,0,530,155},{1,542,410,0,0,530,155},
			{9,32,584,0,0,380,120}};
	public int[] ChrSel_TouchTbl = {2,3,4,5,6,7,1,8};
	public int[][] ChrMenu_adrw_Tbl = {{0,0,0,0,0,1080,720},{1,840,576,0,0,208,128},
			{2,680,90,0,0,380,110},{3,145,584,0,0,380,120},{4,680,210,0,0,380,110},
			{5,680,330,0,0,380,110},{6,680,450,0,0,380,110},{7,80,480,0,0,510,80},
			{8,394,498,0,0,50,45},{8,454,498,0,0,50,45},{8,514,498,0,0,50,45},
			{15,578,293,0,0,400,200}};
	public int[] ChrMenu_TouchTbl = {1,2,3,4,5,6};
	public int[][] ChrSyo_adrw_Tbl = {{0,0,0,0,0,1080,720},{1,840,576,0,0,208,128},
			{2,20,310,0,0,100,100},{3,960,310,0,0,100,100}};
	public int[] ChrSyo_TouchTbl = {1,2,3};
	public int[][] ResL_adrw_Tbl = {{0,0,0,0,0,1080,720},{1,290,280,0,0,500,50},
			{2,290,280,0,0,500,50}};
	public int[][] Conf2_adrw_Tbl = {{0,0,0,0,0,1080,720},{1,840,576,0,0,208,128},
			{2,120,260,0,0,200,200},{3,440,260,0,0,200,200},{4,760,260,0,0,200,200},
			{5,30,135,0,0,240,50},{6,280,130,0,0,190,60},{7,480,130,0,0,190,60},
			{8,680,130,0,0,190,60}};
	public int[] Conf2_TouchTbl = {1,2,3,4};
	public int[][] Syousel_adrw_Tbl = {{0,0,0,0,0,1080,720},{1,840,576,0,0,208,128},
			{2,60,220,0,0,180,100},{3,255,220,0,0,180,100},{4,450,220,0,0,180,100},
			{5,645,220,0,0,180,100},{6,840,220,0,0,180,100},{7,60,345,0,0,180,100},
			{8,255,345,0,0,180,100},{9,450,345,0,0,180,100},{10,645,345,0,0,180,100},
			{11,840,345,0,0,180,100},{12,60,470,0,0,180,100},{13,255,470,0,0,180,100},
			{14,450,470,0,0,180,100},{15,645,470,0,0,180,100},{16,840,470,0,0,180,100}};
	public int[] Syousel_TouchTbl = {1,2,3,4,5,6,7,8,9,10,11,12,13,14,15,16};
	public int[][] Hiki0_adrw_Tbl = {{0,0,0,0,0,1080,720},{1,840,576,0,0,208,128},
			{2,340,210,0,0,400,120},{3,340,590,0,0,400,120}};
	public int[] Hiki0_TouchTbl = {1,2,3};
	public int[][] Hiki1_adrw_Tbl = {{0,0,0,0,0,1080,720},{1,840,576,0,0,208,128},
			{2,340,470,0,0,400,120}};
	public int[] Hiki1_TouchTbl = {1,2};
	public int[][] Asobi_adrw_Tbl = {{0,0,0,0,0,1080,720},{1,840,576,0,0,208,128},
			{2,57,512,0,0,200,200},{3,314,512,0,0,200,200},{4,571,512,0,0,200,200}};
	public int[] Asobi_TouchTbl = {1,2,3,4};
	public int[][] Yoku_adrw_Tbl = {{0,0,0,0,0,1080,720},{1,840,576,0,0,208,128},
			{2,340,580,0,0,400,120}};
	public int[] Yoku_TouchTbl = {1,2};
	public int[][] Otoi_adrw_Tbl = {{0,0,0,0,0,1080,720},{1,840,576,0,0,208,128},
			{2,340,606,0,0,400,120}};
	public int[] Otoi_TouchTbl = {1,2};
	public int[][] Asobi_B_adrw_Tbl = {{0,0,0,0,0,1080,720},{1,840,576,0,0,208,128},
			{2,20,310,0,0,100,100},{3,960,310,0,0,100,100}};
	public int[] Asobi_B_TouchTbl = {1,2,3};
	public int[][] Lang_adrw_Tbl = {{0,0,0,0,0,1080,720},{1,30,185,0,0,240,50},
			{2,280,180,0,0,190,60},{3,480,180,0,0,190,60},{4,680,180,0,0,190,60},
			{5,390,552,0,0,300,128}};
	public int[] Lang_TouchTbl = {5};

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
            int ret = low | (high << 8);
            dat[i/2] = (short)ret;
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
					cm.clrimg(im,(i)) ;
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
						if( st == ed )
							tmp[ m ] = "";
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
			dbgfn = new adrw[((dbgstr.length)+0)];
				int x = 540;
			// Rows are centred on x 540 and spaced 6*fhS apart, starting 3*fhS above 360; with fhS
			// 20 they are at y 300 and 420.
			int y = 360-cm.fhS*3;

			cm.touch_list_clr();
			for (int i = 0; i < dbgstr.length; i++) {
				dbgfn[i] = new adrw(dbgstr[i], x, y, Color.rgb(255, 255, 255), 1);
				// Each touch area spans the full 1080 width and is 4*fhS tall around its row, with
				// the row index as its id.
				cm.touch_list_set(0,y-cm.fhS*2,1080,cm.fhS*4,i);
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
			if (ok == true && dbgsel >= 0) {
				for (int i = dbgfn.length - 1; i >= 0; i--) {
					if (dbgfn[i] != null) {
						(dbgfn[i]).s = null;
						(dbgfn[i]) =  null;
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

}
