package com.d3p.shinnsenn_en;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import java.util.Calendar;
import java.util.Date;

public final class agam {
	public int SelChr;			//選択キャラ番号
	public int LoadGameFlg;		//セーブデータからのロード
	public String SceFileName;	//スクリプトファイル名
	public String BUFileName;	//BGMファイル名
	public String BGFileName;	//背景ファイル名
	public String[] SPFileName;	//スプライトファイル名
	public int SaveFlg;			//セーブモード
	
	private int imcnt;
	private Bitmap im[];
	private int dpcnt;
	private adrw dp[];
	private int[] wrk;

	public acmn cm;								//acmn クラス		

	private int[] EvtData;						//エベントデータワーク
	public int[] retjob;						//リターンジョブアドレス
	public int gm_stp;							//adv処理中のステップ
	public int job;								//実行中のjob
	public int nextjob;							//次のjob
	public int stp;								//step値
	public int GameWork[];						//ゲーム作業用エリア

	LightingColorFilter	BtnColFill=new LightingColorFilter(Color.rgb(128, 0, 0), Color.rgb(0, 0, 128));	//ボタンの強調色

	static public int Gall_Data[]={6,6,6,6,6};
	
	public int[] Save_TouchTbl={1,2,3,4,5,6,7};
	public cworkdata workdata;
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
			ss=String.format("%4d/%02d/%02d %02d:%02d",year,mon,day,hour,min);
			d.s=ss;
			//ABLデータを設定する
			if(sg[0]!=5){			//キャラ5以外？
				d=dp[32+pos];
				GM_MakeABLStr(sg[0], sg[55+sg[0]]);
				d.s=cm.io_str;
			}
		}
	}
	/////////////////////////////////////////////////////////////////////////////////
	//タッチ設定
	////////////////////////////////////////////////////////////////////////////////

	public int[] Main_TouchTbl={1,2,3,4,5,7,8,9,10};
	public int banner_max;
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
	public String[] banner_link_url;
	public byte[][] banner_img;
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
								bpos-=banner_max;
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
				bpos-=banner_max;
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
}
