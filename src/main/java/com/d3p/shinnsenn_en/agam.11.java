package com.d3p.shinnsenn_en;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.os.Environment;

import java.io.File;

public final class agam {
	
	public acan 						ca;

	public int job;
	public int nextjob;
	public int[] retjob;
	public int stp;
	private int[] wrk;
	private int dpcnt;
	private adrw[] dp;
	private int imcnt;
	private Bitmap[] im;

	public acmn cm;
	
	public cworkdata workdata;
	
	public int[] GameWork;
	
	public String SceFileName;
	
	public int SelChr;
	
	AsyncDownloadTask task;
	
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
				dp[2].x = Asobi_B_adrw_Tbl[2][1]-tbl[wrk[6]];
				cm.dl_set(dp[2]);
			}
			if (wrk[1] != wrk[2] -1){
				dp[3].x = Asobi_B_adrw_Tbl[3][1]+tbl[wrk[6]];
				cm.dl_set(dp[3]);
			}
		}
	}
	
	LightingColorFilter BtnColFill = new LightingColorFilter(Color.rgb(128,0,0) ,Color.rgb(0,0,128));
	
	public void ChrSyo_SetGallImg() {
		cm.clrimg(im,0);
		if (wrk[1] == 0){
			cm.getimg(im , 0 , 185 , 0);
		}else{
			int id = 89 + wrk[1] ;
			cm.getimg(im , 0 , id , 0);
		}
		dp[0].m = im[0];
		wrk[3] = 0;
		wrk[4] = 0;
		wrk[5] = 0;
	}
	public int[][] ChrSyo_adrw_Tbl={		
		{0,	0,    0,   0,0,1080,720},			//   0 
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
		{0,	0,    0,   0,0,1080,720},			//   0    背景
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
			int preLang=workdata.Lang;
			
			int w = dp[7].w;
			int h = dp[7].h;
			int x = dp[6].x;
			int y = dp[6].y;
			
			if (cm.touch_area_chk(1 ,x ,y ,w ,h) != 0){ preLang=0; }
			x = dp[7].x;
			y = dp[7].y;
			if (cm.touch_area_chk(1 ,x ,y ,w ,h) != 0){ preLang=1; }
			x = dp[8].x;
			y = dp[8].y;
			if (cm.touch_area_chk(1 ,x ,y ,w ,h) != 0){ preLang=2; }
			
			int i;
			for( i=0; i!=3; ++i){
				dp[i+6].v = dp[i+6].h;
			}
			dp[preLang+6].v = 0;
			
			boolean setflg = false;
			if(workdata.Lang != preLang){
				workdata.Lang  = preLang;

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
			int preLang=workdata.Lang;
			int i;
			for(i = 0;i!=3; ++i){
				dp[i+6].v = dp[i+6].h;
			}
			dp[preLang+6].v = 0;
			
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
			if (i < 1 || i > 10 || (d.m != null && wrk[i+1-1] != 0)){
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
						dp[ i +2 -1].setcolorfill(BtnColFill);
					}else{
						dp[ i +2 -1].setcolorfill(null);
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
	
	public int[][] Asobi_B_adrw_Tbl={		
			{0,	0,    0,   0,0,1080,720},			//   0	背景
			
			{1,	840,  576,  0,0,208 ,128},			//   1    戻る
			{2,	20,  310,  0,0,100 ,100},			//   2    左矢印
			{3,	960,  310,  0,0,100 ,100},			//   3    右矢印
	};
}
