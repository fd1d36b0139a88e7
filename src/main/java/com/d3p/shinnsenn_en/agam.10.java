/*
 * Runs two menu screens as per-frame state machines keyed on stp: a character select screen and a
 * menu for the chosen character that starts scenarios, opens other jobs and buys locked content
 * through the billing helper in ca.am. Each Main call handles one frame. Step 0 loads bitmaps into
 * im and builds the sprite array dp from a layout table, step 1 reads touch state from cm to
 * highlight or fire buttons, and step 2 waits for the fade-out, frees resources and sets job to
 * nextjob. Every frame then passes the visible sprites to cm.dl_set. SelChr, written on the select
 * screen, is what the character menu reads.
 */
package com.d3p.shinnsenn_en;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.LightingColorFilter;

import com.d3p.shinnsenn.NDKLib;

public final class agam {

	/**
	 * im and dp are rebuilt from scratch in step 0 of each screen, so their slot layout belongs to
	 * whichever screen is running.
	 */
	private int imcnt = 0;
	private Bitmap[] im = null;
	private int dpcnt = 0;
	private adrw[] dp = null;

	public int    job = 0;
	public int    stp = 0;
	public int    nextjob = 0;
	/**
	 * Per-screen scratch: wrk[0] holds the touched button index or -1, wrk[1] and wrk[2] disable
	 * the last two menu buttons, and wrk[3] holds the purchase slot 0 to 2.
	 */
	private int[] wrk = null;
	public acmn   cm = null;
	public acan   ca = null;

	public int[] GameWork;
	public byte[][] PsbBuf;

	public int SelChr = 0;
	
	public static int[] ChrMaskTbl = {
		0,1,2,3,4,5
	};

	public cworkdata workdata = null;

	String[] ChrMenuEmoteTbl = {
		"okt_000.psb",
		"sai_000.psb",
		"ngk_000.psb",
		"hrd_000.psb",
		"tod_000.psb",		""
	};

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

	public String SceFileName;

	/**
	 * LightingColorFilter multiplies each channel and then adds: this highlight keeps about half
	 * the red, drops green and blue and adds 128 blue; the DI filter below halves every channel to
	 * dim a disabled button.
	 */
	LightingColorFilter BtnColFill =   new LightingColorFilter(Color.rgb(128,  0,  0),Color.rgb(  0,  0,  128));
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
			// Each layout row is image index, x, y, then start and end coordinates, passed
			// straight to the adrw constructor.
			for(int i=0;i != ChrSel_adrw_Tbl.length;i++){
				int[] s = ChrSel_adrw_Tbl[i];
				int img,posx,posy,startx,starty,endx,endy;
				img = s[0];posx= s[1]; posy= s[2];startx=s[3];starty=s[4];endx=s[5];endy=s[6];
				dp[i] = new adrw(im[img],posx,posy,startx,starty,endx,endy,0,0);
			}
			wrk = new int[16+00];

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
				cm.dl_set(dp[i*1+2]); 
				cm.dl_set(dp[i*1+10]); 
				cm.dl_set(dp[i+20]); 
				cm.dl_set(dp[i+26]); 
				cm.dl_set(dp[i+32]); 
				cm.dl_set(dp[i+38]);
			}
			cm.dl_set(dp[1]);
			cm.dl_set(dp[8]); 

			// Mask slots are null unless created, so only the ones that exist are drawn.
			for(int i=0; i!=5; i++){
				if(dp[i*1+48] != null) cm.dl_set(dp[i*1+48]); 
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
				dp[i*6+pos+00+20] = new adrw("",x,y,Color.rgb(   0,   0,   0),1);
				dp[i*6+pos+00+20].f = 2;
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
				int img,posx,posy,startx,starty,endx,endy;
				img = s[0];posx= s[1]; posy= s[2];startx=s[3];starty=s[4];endx=s[5];endy=s[6];
				dp[i] = new adrw(im[img],posx,posy,startx,starty,endx,endy,0,0);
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

			wrk = new int[16+00];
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
					Game_InitGameWork(004);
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
		        int no      = EmoteChrStartTbl[SelChr][0]*4;
				no += (1 - 0);
				NDKLib.SetEmotePlayerPose(0, no, (int)(-150 * cm.smod), (int)(60 * cm.smod), (float) (0.8f * cm.smod));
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
	public int[] ChrSyo_TouchTbl = {
		1,2,3
	};

}
