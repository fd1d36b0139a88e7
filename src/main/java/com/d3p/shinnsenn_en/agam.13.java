/*
 * Runs several simple menu screens as state machines that advance once per call on stp. Step 0
 * loads bitmaps into im, builds adrw sprites in dp from a table, registers touch areas and starts
 * a fade-in. Step 1 handles the BACK key and button touches, step 2 waits for the fade-out before
 * freeing the job and switching to nextjob, and step 3 waits on a yes/no dialog. The screens share
 * im, dp and the wrk scratch array, which each setup reallocates. Every Main call ends by queueing
 * sprites through cm.dl_set, so it must be called once per frame.
 */
package com.d3p.shinnsenn_en;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.LightingColorFilter;

public final class agam {

	//---------------------------------------
	// ゲームメイン
	//---------------------------------------

	public acmn cm;
	public acan ca;

	/**
	 * Each Main method branches on this value: setup leaves it at 1, a fade-out sets 2, and an
	 * open dialog sets 3.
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
	 * LightingColorFilter scales each channel by the first color over 255 and then adds the
	 * second, so a held button has its red roughly halved, green and blue dropped, and 128 added
	 * to blue.
	 */
	LightingColorFilter	BtnColFill = new LightingColorFilter(Color.rgb(128, 0, 0), Color.rgb(0, 0, 128));

	/**
	 * Always allocated with 30 slots, but only the table rows are filled; the rest stay null,
	 * which is why drawing names each sprite index explicitly.
	 */
	private adrw[]		dp;					// スプライト情報
	private int			dpcnt;				// スプライト数

	private Bitmap[]	im;					// 画像データ
	private int			imcnt;				// 画像数

	/**
	 * Slots used here: [0] is the held touch id or -1, [1] is the page, [2] is the page count, [3]
	 * is the language-changed flag, and [6] is the animation frame.
	 */
	private int			wrk[];				// ワーク配列

	// アドスプの配置など
	public int Yoku_adrw_Tbl[][] = {
			{  0,  0,   0,   0,   0, 1080, 720},	// 背景画像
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
			{  0,  0,   0,   0,   0, 1080, 720},	// 背景画像
			{  1,840,576,   0,   0,  208, 128},		// Exitボタン
			{  2,340,606,   0,   0,  400, 120} };	// リンクボタン
	public int Otoi_TouchTbl[] = {1,2};
	// 遊び方2
	public int Asobi_B_adrw_Tbl[][] = {
			{  0,  0,   0,   0,   0, 1080, 720},	// 背景画像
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
