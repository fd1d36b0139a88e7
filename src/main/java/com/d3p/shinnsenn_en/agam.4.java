/*
 * Runs the title, splash, account and in-game screens as step machines that are called repeatedly.
 * The field job picks the screen, stp is the step inside it, and gm_stp is the step inside
 * Game_Main. Each step reads shared state on cm (the fade counter, dialog result, touch and key
 * state), loads bitmaps into im or gm_im, queues adrw entries with cm.dl_set and moves its counter
 * forward. A game session needs this order: Game_InitGameWork, then Game_Main, whose step 0
 * allocates gm_dp and gm_im and loads the scene, then Game_Free. User-ID setup, MD5 hashing and
 * background action-log requests feed the same flow.
 */
package com.d3p.shinnsenn_en;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class agam {
	
    public acan ca;
    public acmn cm;
	public String  [] SPFileName;
	public cworkdata workdata;
	/**
	 * Created with 80 zeroed slots by Game_InitGameWork and read by index everywhere: [0] holds
	 * the chosen character, [27] the game mode, [29] replay state, [20] the current script row,
	 * [34] gates the title card, and [3], [4], [6], [9], [13], [22] switch layers on and off in
	 * Game_Main.
	 */
	public int []GameWork;
	
	public String SceFileName;

	public String   BUFileName;
	public String   BGFileName;

	public int SelChr;	//キャラクタ選択

	private byte[] BaseEvtData;

	public byte[] SceMsgBuf;

	/**
	 * Eight event words, reset by ClrEvtRes and rewritten by SetCapEvt.
	 */
	private int[] EvtData;
	public int EvtSPWCnt;	//立ち絵の枚数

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
	public int NewSaveFlg;
	public int SaveFlg;
	public int OldScrNo;

	public String SecretID;
	public String HttpErrMsg;

	public int job;
	public int nextjob;
	public int stp;
	public int gm_stp;

	/**
	 * dp, im and wrk serve only splashmain. The gm_ arrays serve the game screen and exist only
	 * between Game_Main step 0 and Game_Free.
	 */
	private adrw [] dp;
	private int dpcnt;
	private Bitmap[] im;
	private int imcnt;
	private int[] wrk;

	private adrw[] gm_dp;
	private int gm_dpcnt;
	private Bitmap[] gm_im;
	private int gm_imcnt;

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
        // stp jumps 0 to 2 and 4 to 13, so no other values are used.
        if (stp == 0) {
        	imcnt=3;
        	im=new Bitmap[imcnt];
        	dpcnt=2;
        	dp = new adrw[dpcnt];
        	
            cm.getimg(im, 0, 41,0);
            cm.getimg(im, 1, 146,0);
            cm.getimg(im, 2, 147,0);

            dp[0] = new adrw(im[0], 0, 0, 0, 0, 1080, 720, 0,0);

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
                // The response must read "OK,<id>". For example, "OK,abc" splits into two fields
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
                cm.touch_list_set(0,0,1080,720,0);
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
                    // opens save (step 6), and 29 frees the game and leaves for job 29. Step 3 is
                    // the only step that skips the game-layer drawing.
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
            bytes[i] = (byte) (BaseEvtData[dpos + i] & 0xff);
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
    		gm_dp[t+7] = new adrw(gm_im[6],agam_ChoiceEvtX, t * (80 + 60) + 106,  0, 0,agam_ChoiceEvtWB,agam_ChoiceEvtHB,4, 0);
    		
        	// Buttons stand 140 px apart, at y 106, 246, 386 and 526, and x 220. Each label is
        	// centred vertically in its 80 px button with the same font-metric formula.
        	gm_dp[t+11] = new adrw("", agam_ChoiceEvtWT, gm_dp[t+7].y + (80-cm.fhT) / 2 - cm.faT, Color.rgb(255, 255, 255), 4 );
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
                cm.touch_list_set(0,0,1080,720,0);
                cm.fadeinit(0, 15, Color.rgb(0, 0, 0));
                
                //ロード処理がある奴はスキップ
                if( LoadGameFlg == 0 ){
                	//ストーリーの最初のイベント
                	if( GameWork[0] != 5 ){
                        // A start action is logged only for new games, for characters other than
                        // 5, and only when the file matches one of the 12 start scripts for that
                        // character. For example, character 2 matching entry 4 sends SetActLog(0,
                        // 3, 5).
                        for( i=0 ; i != 12; i++ ){
            	    		if( cm.java_strequals( SceFileName, StartScriptTbl[ GameWork[0]][i]  ) == 0 ){
                                SetActLog(0, GameWork[0]+1, i + 1);
            	    		}
                        }
                	}
                }
            }
        }
    }

}
