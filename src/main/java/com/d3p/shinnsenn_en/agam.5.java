/*
 * Runs a byte-coded event script for a visual-novel scene. Each EvtCmd_ method decodes one command
 * at offset psp in BaseEvtData and returns the offset of the next command, or 0 while it still
 * waits on a fade, a message or a choice. Shared progress lives in the GameWork slots: message
 * number, choice count, BGM index, fade phase and the skip and auto flags. Message text comes from
 * a per-language script buffer that is handed to cm's message engine. SetLoadGame and
 * ResetEvtMsgCmd rebuild the screen from GameWork by running forged commands from a temporary
 * buffer, and mouth animation is sent to NDKLib on the GL thread.
 */
package com.d3p.shinnsenn_en;
import android.graphics.Color;
import com.d3p.shinnsenn.NDKLib;

public final class agam {
    /**
     * EvtCmd_Bgm turns a script name into its index in this table, and that index is kept in
     * GameWork[12] so a load can replay the track.
     */
    public static String[] BgmFileNameTbl = {"BGM_000", "BGM_001", "BGM_002", "BGM_003", "BGM_004", "BGM_005"};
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
    public String SceFileName;
    public String[] SPFileName;
    public String BGFileName;
    public String BUFileName;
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
    public acmn cm;
    public acan ca;
    public cworkdata workdata;
    public int gm_stp;
    public int[] GameWork;
    public int evtcmd_eflg;
    public int SelChr;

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
                // fall back to the default language
                this.workdata.Lang = 0;
                SetLangEvtMsg();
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
                this.cm.touch_list_set(0, 0, 1080, 720, 7);
            } else {
                this.cm.touch_list_set(0, 100, 1080, 620, 5);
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
            tmp[0] = (byte) 15;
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
     * message, any pending choice, then EvtData. It ends with a 15-frame fade in from black.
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
                tmp[0] = (byte) 15;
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
     * (GameWork[4]), and later calls count it down. A byte of 30 gives 11, or 5 when skipping. The
     * command advances two bytes when the count reaches 0.
     */
    private int EvtCmd_Wait(int psp) {
        int r = 0;
        if (ChkEvtFadeEnd() != 0) {
            if (this.pCurEvtData[2] == 0) {
                this.pCurEvtData[2] = ((this.BaseEvtData[psp + 1] & 255) / 3) + 1;
                if (this.GameWork[4] != 0) {
                    this.pCurEvtData[2] = this.pCurEvtData[2] / 2;
                }
            } else {
                this.pCurEvtData[2] = this.pCurEvtData[2] - 1;
                if (this.pCurEvtData[2] == 0) {
                    return psp + 2;
                }
            }
        }
        return r;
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
            this.cm.msg_wrk[13] = this.cm.fhT + 590 + (this.cm.fhT / 2);
            this.cm.msg_wrk[14] = 900;
            this.cm.msg_wrk[15] = (this.cm.fhT * 2) + 8 + 4;
            this.cm.msg_wrk[6] = Color.rgb(255, 255, 255);
            this.cm.msg_wrk[7] = Color.rgb(0, 0, 0);
            this.cm.msg_wrk[9] = 34;
        } else {
            this.cm.msg_wrk[10] = 3;
            this.cm.msg_wrk[12] = ((1080 - (this.cm.fwT * 2 * 16)) / 2) + (this.cm.fwT * 3);
            this.cm.msg_wrk[13] = this.cm.fhT + 590;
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
    public void Evt_SetEmoteMouth(String name) {
        this.GameWork[23] = 0;
        int pos = 0;
        while (true) {
            if (pos != 4) {
                int i = 0;
                while (this.cm.java_strlength(this.EmoteChrTbl[(i * 5) + 0]) != 0) {
                    if (this.cm.java_indexOf(name, this.EmoteChrTbl[(i * 5) + 2 + this.workdata.Lang], 0) != -1 && this.GameWork[pos + 38] == i + 1) {
                        final int ppos = pos + (this.GameWork[pos + 50] * 4);
                        final int fpos2 = pos;
                        // ppos is fixed now, but GameWork[42+pos] is read only when the GL thread
                        // runs the Runnable.
                        this.ca.am.glview.queueEvent(new Runnable() {
                            @Override
                            public void run() {
                                NDKLib.SetEmotePlayerPose(ppos, (agam.this.GameWork[fpos2 + 42] * 4) + 2, -1000, 0, 0.0f);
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
            int fpos = this.GameWork[23] - 1;
            final int ppos = (this.GameWork[fpos + 50] * 4) + fpos;
            final int fpos2 = fpos;
            this.ca.am.glview.queueEvent(new Runnable() {
                @Override
                public void run() {
                    NDKLib.SetEmotePlayerQueuing(ppos, false);
                    NDKLib.SetEmotePlayerPose(ppos, (agam.this.GameWork[fpos2 + 42] * 4) + 1, -1000, 0, 0.0f);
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
        int msgno = (this.BaseEvtData[psp + 2] & 255) * 256;
        int msgno2 = msgno + (this.BaseEvtData[psp + 1] & 255);
        if (ChkEvtFadeEnd() == 0 || ChkEvtMsgEnd() == 0) {
            return 0;
        }
        // Stored plus one so that 0 means no message shown.
        this.GameWork[11] = msgno2 + 1;
        this.cm.msg_flg |= 2;
        this.cm.msg_ctrl(13);
        this.cm.msg_wrk[3] = msgno2 + 1;
        this.cm.msg_wrk[6] = Color.rgb(248, 248, 248);
        this.cm.msg_wrk[7] = Color.rgb(4, 4, 4);
        this.GameWork[9] = 1;
        this.cm.msg_wrk[18] = msgno2;
        // msg_ctrl 11 loads the text of message msg_wrk[18] into word_str.
        this.cm.msg_ctrl(11);
        // substitute the player's first and last name placeholders
        this.cm.word_str = this.cm.word_str.replaceAll("△△△△", this.workdata.PcFName);
        this.cm.word_str = this.cm.word_str.replaceAll("○○○○", this.workdata.PcLName);
        if (this.workdata.Lang == 1) {
            this.gm_dp[6].x = this.cm.msg_wrk[12];
            this.gm_dp[6].f = 34;
            this.gm_dp[6].s = this.cm.word_str;
        } else {
            this.gm_dp[6].x = this.cm.msg_wrk[12] - ((this.cm.fwT * 16) / 16);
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
            } while (this.cm.java_GetStringWidth(String.valueOf(ss) + "…") >= 124);
            ss = String.valueOf(this.cm.io_str) + "…";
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
            adrw selectButton = this.gm_dp[j + 7];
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
}
