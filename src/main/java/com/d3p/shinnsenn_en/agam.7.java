/*
 * Runs three per-frame state machines: touch handling during event playback, an in-game menu
 * screen, and a settings screen. GMMenu_Main and Conf_Main are called every frame and branch on
 * stp. Step 0 loads images into im, builds the dp draw parts and sets up the touch list. Step 1
 * polls the back key and touches. Step 2 waits for the fade-out and then returns a job number; the
 * other steps wait on dialogs. The scratch array wrk carries the held touch ID in wrk[0], the
 * return job in wrk[1] and pending flags in wrk[2] and wrk[3], while ChkEvt keeps its state in
 * GameWork.
 */
package com.d3p.shinnsenn_en;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.LightingColorFilter;

public	final class agam
{
//画像枚数
private	int imcnt;
//表示パーツの個数
private	int dpcnt;
//各種表示パーツ
private	adrw[]			dp;
/**
 * Draw parts of the event screen; choice buttons start at gm_dp[7].
 */
private	adrw[]			gm_dp;
//画像格納場所
private	Bitmap[]				im;

public	acmn	cm;
public	acan	ca;
/**
 * ChkEvt moves to another event screen step by writing this field: 2 for the log, 4 and 7 after a
 * fade.
 */
public	int				gm_stp;
public	cworkdata				workdata;

//キャラ別能力値の最大値(表示用％の分母)
static public int ChrABLTbl[]=		{  30 , 34 , 34 , 30 , 27 };

/**
 * Touch ID i in the menu is the part dp[GMMenu_TouchTbl[i]], so ID 3 is dp[5] and ID 4 is dp[4].
 */
public  int GMMenu_TouchTbl[]={ 1,2,3,5,4,6 };
public  int Conf_TouchTbl[]={ 9,18 };

//各使い廻しワーク
private int[] wrk;
//イベントデータ＆作業データ
private byte[] BaseEvtData;
private int[] EvtData;
private int[] pCurEvtData;

//ゲーム値の作業領域
public int[] GameWork;

public int stp;
public int job;
/**
 * Conf_Main reads retjob[23] as the job to return to when it is left.
 */
public int[] retjob;
public int SelChr;
public int SaveFlg;

/**
 * Multiplies a highlighted part's colors by dark red and adds blue; passing null to setcolorfill
 * clears it.
 */
LightingColorFilter BtnColFill = new LightingColorFilter(Color.rgb(0x80, 0x00,0x00), Color.rgb(0x00, 0x00,0x80));	//タッチセルカラー塗り

/**
 * Speeds passed to cm.fadeinit; a touch on cell 4 uses entry 2.
 */
public int[] Evt_FadeTbl={ 120 , 30 ,15 , 2 };	//フェード速度テーブル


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

			if(cm.touch_area_chk(4 , 0,0 , 1080,720)!=0){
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
				if(cm.touch_area_chk(4 , 0,0 , 1080,720)!=0){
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
	int ret=pWkTop[no/32+offset]&(1<<(no%32));
	return ret;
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
					// Alpha is the knob offset scaled to 0..255: a 300-px track with a 44-px knob
					// gives a span of 256, and an offset of 128 gives 128*255/256 = 127.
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
			// alpha 128 over a 256-px span puts it 128 px in.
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


}
