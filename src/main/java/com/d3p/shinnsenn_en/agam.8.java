/*
 * Runs three menu screens (name entry, title and gallery) and loads the configuration screen's
 * images and sprites. Each *_Main method is called once per frame as a state machine keyed on stp.
 * Step 0 loads bitmaps into im, builds dp sprites from a table and registers touch areas. The next
 * step reads input. A fade-out step then calls freejob and switches job. im, dp and wrk are
 * reallocated by every screen's step 0, so only one screen's data is live at a time. Drawing is
 * queued each frame through cm.dl_set.
 */
package com.d3p.shinnsenn_en;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.RelativeLayout;

public final class agam {

	public acan ca;
	public acmn cm;
	public cworkdata workdata;	//セーブデータ

	/**
	 * Bitmaps for the current screen; column 0 of each sprite table indexes this array.
	 */
	private Bitmap[] im;
	private int imcnt;
	private adrw[] dp;
	private int dpcnt;
	/**
	 * Per-screen scratch values. wrk[0] is the touched index or -1 in every screen. wrk[1] is the
	 * text-ready flag on the name screen, the blink counter on the title screen and the page index
	 * in the gallery. wrk[2] is the demo timer or the gallery page count. wrk[3] and wrk[4] are
	 * the gallery zoom flag and arrow phase.
	 */
	private int[] wrk;
	public int job;
	public int stp;
	/**
	 * Indexed by job number; the name screen jumps to retjob[25] when it finishes.
	 */
	public int[] retjob;

	public int SelChr;	// キャラ番号 (5 はデモ)
	public String SceFileName;

	public String DemoScript = "";	// デモ用スクリプト

	/**
	 * Job to switch to once the current fade-out reaches zero.
	 */
	public int nextjob;

	/**
	 * Indexed by character number 0–4, so its length must match the number of playable characters.
	 */
	public static int[] Gall_Data = { 6, 6, 6, 6, 6 };	// キャラ毎のギャラリー枚数

	//****************************** 名前入力画面 ************************************/
	public EditText FirstEditText;
	public EditText LastEditText;
	/**
	 * Row layout is bitmap index, screen x, y, source x, source y, width, height; row 1 is the OK
	 * button.
	 */
	public int[][] Name_adrw_Tbl =
	{
		//bmp   |    x,    y,  sx,   sy,   w,   h|
		{    0, 0, 0,  0,  0, 1080, 720 }, 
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
	/**
	 * Multiplies each channel by (128,0,0)/255 and adds (0,0,128), so a white pixel becomes
	 * (128,0,128); used as the pressed-button tint.
	 */
	LightingColorFilter BtnColFill = new LightingColorFilter(Color.rgb(128,0,0), Color.rgb(0,0,128));

	//****************************** タイトル画面 ************************************/

	public int[][] Title_adrw_Tbl =
	{
		//bmp   |    x,    y,  sx,   sy,   w,   h|
		{    0, 0, 0,  0,  0, 1080, 720 }, 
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
		final int Msg_u0 = (int)(170 * cm.smod) + cm.dx;
		final int Msg_v0 = (int)(214 * cm.smod) + cm.dy;
		final int Msg_u1 = (int)(645 * cm.smod) + cm.dx;
		final int Msg_v1 = (int)(440 * cm.smod) + cm.dy;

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
		vgl3.setMargins(Msg_u0,Msg_v0,Msg_u1,Msg_v1);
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
		final int Msg_u2 = (int)(640 * cm.smod) + cm.dx;
		final int Msg_v2 = (int)(214 * cm.smod) + cm.dy;
		final int Msg_u3 = (int)(170 * cm.smod) + cm.dx;
		final int Msg_v3 = (int)(440 * cm.smod) + cm.dy;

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
		vgl4.setMargins(Msg_u2,Msg_v2,Msg_u3,Msg_v3);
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
		cm.touch_list_set(0, 0, 1080, 720, 0);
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
				int[] da = Gall_adrw_Tbl[i];
				int m = da[0];
				int x = da[1];
				int y = da[2];
				int u = da[3];
				int v = da[4];
				int w = da[5];
				int h = da[6];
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
							cm.touch_list_set(0, 0, 1080, 720, 0);
							cm.java_strcpy(Gall_FileData[SelChr][(wrk[1] * 4)+wrk[0]]);
							cm.java_strcat("B.jpg");
							byte[] da = cm.filebuf[1].UnZipData(cm.io_str);
							cm.getimgmem(im,  8, da);
							adrw d = dp[8];
							d.m =  im[8];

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
}
