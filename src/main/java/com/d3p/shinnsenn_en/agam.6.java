/*
 * Runs a byte-coded event script and keeps the scene's background, bust and three side images or
 * native emote players in step with it. ChkEvtCmd reads opcode bytes from BaseEvtData at the
 * position saved in pevt[1] and dispatches each one to an EvtCmd_* handler, which returns the next
 * position; 0 ends the step. Names that match EmoteChrTbl drive NDKLib emote players through
 * runnables passed to glview.queueEvent, and other names load PNG or JPG images. GameWork is
 * shared state: per position 0-3, slots 38-41 hold the loaded character plus one, 42-45 the shown
 * expression, 46-49 the requested one, and 50-53 which of the two player slots is live.
 */
package com.d3p.shinnsenn_en;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.d3p.shinnsenn.NDKLib;

public final class agam {

	public acan ca;
	public acmn cm;

	/**
	 * Only index 2 is read here, as the fade length in frames passed to cm.fadeinit.
	 */
	public int[] Evt_FadeTbl = {120, 30, 15, 2};

	//各イベントテーブル
    public static String[] JinIdTbl = {"OKT","SAI","NGK","HRD","TOD"};

	//ゲームワーク
	public int GameWork[];

	public String BUFileName;
	public String BGFileName;
	public String[] SPFileName;

	/**
	 * Holds one position's psb bytes until the queued runnable hands them to CreateEmotePlayer and
	 * sets the entry back to null.
	 */
	public byte[][] PsbBuf;

	//イベント画像管理用
	private Bitmap[] gm_im;
	/**
	 * Index 0 is the background, 1 the bust, and 2-4 the left, centre and right side images.
	 */
	private adrw[] gm_dp;
	
	/**
	 * When nonzero, new emote players are created hidden, and the value 2 lets EvtCmd_BG skip a
	 * background.
	 */
	public int EvtNextFlg;

	/**
	 * Count of later ChkEvtCmd calls that return at once, so a display change can show before the
	 * script goes on.
	 */
	public int evtcmd_eflg;

	private byte[] BaseEvtData;

	private int[] pCurEvtData;

	//イベントData関係
	public int EvtSPBUFlg;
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
			gm_dp[1].x = (1080 - width) / 2;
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
				int size = PsbBuf[pos].length;
				cm.filebuf[1].setaes(1);
				
				// This must come before the slot toggle below, so that the fade reaches the player
				// that is going away.
				Evt_FadeOutEmotePlayer(pos);
				
				//プレイヤーは pos と pos+4 の2面を交互に使う
				GameWork[pos+50] ^= 1;
				final int fsize = size;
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
		
		// In skip mode (EvtNextFlg 2), a background that is already shown, or one that
		// Gall_SetGallFlg flags, fades out and sets EvtNextFlg to 3.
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
						cm.touch_list_set(0,0,1080,720,4);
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
				dp.x = (1080 - dp.w) / 2;
			} else {
				dp.x = 810 - dp.w / 2;
			}
			dp.y = 0;
		}
	}

	/**
	 * Layout is the opcode, an ID name with its NUL, then one signed byte added to the ID's
	 * counter in GameWork[55+]; e.g. 0xFB adds -5.
	 */
	private int EvtCmd_XABL(int psp) {
		int jinno;
		String jin = GetStringData(psp+1);
		int pml = cm.java_strlength(jin);
		
		if (pml == 0) {
			return psp+(1+pml+1+1);
		}
		for (jinno = 0; jinno != 6; jinno++) {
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
		for (jinno = 0; jinno != 6; jinno++) {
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
		for (jinno = 0; jinno != 6; jinno++) {
			if (cm.java_strequals(jin, JinIdTbl[jinno]) == 0) {
				break;
			}
		}
		for (jinno2 = 0; jinno2 != 6; jinno2++) {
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
				break;
			case 2:
				break;
			case 3:
				break;
			case 4:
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


}
