/*
 * The engine that agam runs on: the display list, images and language packs, fades, touch,
 * text and fonts, words, dialogs, HTTP, sound, the message window and the save file. The game
 * thread of acan fills the display list each frame; acan draws the last finished one.
 */
package com.d3p.shinnsenn_en;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Environment;
import android.view.View;
import android.view.ViewParent;
import android.widget.ScrollView;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Random;

public final class acmn {

	public acan ca;

	// frame
	public int fg;				// 0x01 clear with cc, 0x20 music on, 0x80 freed, 0x100 frame done, 0x400 quit
	public int cc;				// clear colour
	public int layflg;			// the emote layer shows
	public float smod = 1.0f;	// virtual screen to view
	public int dx, dy;			// centring offsets
	ArrayList<adrw> dl = new ArrayList<adrw>();		// parts queued this frame
	volatile adrw[] drawlist = new adrw[0];			// last finished frame, for acan

	// images
	public afil[] filebuf = new afil[2];
	static final String[] PACK = {"res_jp", "res_en", "res_ch"};	// language packs in the assets

	// fades
	public int fadecnt, fadetype, fademax, fadecol;

	// touch
	public int touch_id_inf, touch_id_sel, kt, touchx, backkey;
	ArrayList<int[]> touchlist = new ArrayList<int[]>();
	private int tstat, tx, ty, oldstat;		// 0 up, 1 down; virtual position
	private int released;					// the touch ended this frame
	private volatile int ev_down, ev_up, ev_x, ev_y;	// set by the UI thread

	// text
	public int fhT, faT, fwT, fhS, faS, fhT2, faT2;
	public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	public String io_str = "";
	public String[] st = new String[200];
	public String word_str = "";
	public byte[] txtbuf, wordbuf2;

	// dialogs, HTTP
	public volatile int dialogok;
	public int pdlgmflg;
	public int herr_ret;
	public String WebLinkUrl;
	public ahtp http = new ahtp();
	ProgressDialog pdlg;

	// sound: channel 0 music, 1-2 effects, 3 system effects and voices
	public int[] isplay = new int[4];	// 1 while the channel plays
	public int[] seid = new int[4];		// effect last started on the channel
	public int bgmno = -1;				// music last asked for
	public static int[] setbl = {0, 1, 1, 1};	// per effect: clip se_NNN, priority
	MediaPlayer[] mp = new MediaPlayer[4];	// the channel's player; a new one is a new start
	private int sndend;					// the game has closed: nothing more plays

	// messages
	public int[] msg_wrk = new int[32];
	public int msg_flg;
	public adrw[] msgfn = new adrw[8];
	public String MsgLogBuf = "";
	public int MsgLogFlg;
	public String PcFName, PcLName;

	// save file, start data
	public byte[] savework = new byte[8192];
	public byte[][] dat = {new byte[0]};
	private Random rnd = new Random();

	public acmn(acan ca) {
		this.ca = ca;
		filebuf[1] = new afil(new File(Environment.getExternalStorageDirectory(), ca.context.getPackageName()));
		File f = savefile();
		if (f.exists()) {
			try (FileInputStream in = new FileInputStream(f)) {
				in.read(savework);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	// ---- display list ----
	public void dl_set(adrw d) {
		dl.add(d);
	}

	public void fn_set(adrw d) {
		dl.add(d);
	}

	/** Hands the finished frame to acan and starts the next one. */
	void endframe() {
		for (adrw d : dl) if (d != null && d.alphaadd != 0 && d.a < 255) d.a = Math.min(255, d.a + d.alphaadd);
		drawlist = dl.toArray(new adrw[0]);
		dl.clear();
	}

	// ---- images ----
	public void SetResFile(int lang) {
		filebuf[0] = new afil(ca.context.getAssets(), PACK[lang]);
	}

	public void setreshead(int n) {
		filebuf[n] = new afil(filebuf[n].dir);
	}

	public void getimg(Bitmap[] im, int slot, int no, int fb) {
		zpress2str(no, 3);
		getimgmem(im, slot, filebuf[fb].UnZipData(io_str + ".png"));
	}

	public void getimgmem(Bitmap[] im, int slot, byte[] data) {
		im[slot] = data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
	}

	public void clrimg(Bitmap[] im, int slot) {
		if (im[slot] != null) im[slot].recycle();
		im[slot] = null;
	}

	// ---- fades ----
	public void fadeinit(int type, int frames, int col) {
		fadetype = type;
		fadecnt = fademax = frames;
		fadecol = col;
	}

	public void fadeloop() {
		if (fadecnt > 0) fadecnt--;
	}

	/** Alpha of the fade overlay now: a fade in clears it, a fade out covers the screen. */
	int fadealpha() {
		if (fademax == 0) return fadetype == 1 ? 255 : 0;
		int a = 255 * fadecnt / fademax;
		return fadetype == 0 ? a : 255 - a;
	}

	// ---- touch ----
	/** From the UI thread: a touch at view position (x, y); down 1 pressed or moved, 0 released. */
	void touchevent(int down, float x, float y) {
		ev_x = (int) ((x - dx) / smod);
		ev_y = (int) ((y - dy) / smod);
		if (down != 0) ev_down = 1; else ev_up = 1;
	}

	/** Works out this frame's touch state from the events since the last frame. */
	void touchframe() {
		oldstat = tstat;
		tx = ev_x; ty = ev_y;
		if (ev_down != 0) { tstat = 1; ev_down = 0; }
		released = 0;
		if (ev_up != 0) { ev_up = 0; released = 1; tstat = 0; }
		touchx = tx;
		kt = released != 0 ? 2 : 0;
		int id = -1;
		for (int[] a : touchlist) {
			if (tx >= a[0] && tx < a[0] + a[2] && ty >= a[1] && ty < a[1] + a[3]) { id = a[4]; break; }
		}
		if (released != 0) {
			touch_id_inf = id >= 0 ? 3 : 0;
		} else if (tstat != 0) {
			touch_id_inf = id >= 0 ? 1 : 2;
		} else {
			touch_id_inf = 0;
		}
		if (id >= 0) touch_id_sel = id;
	}

	public void touch_list_set(int x, int y, int w, int h, int id) {
		touchlist.add(new int[]{x, y, w, h, id});
	}

	public void touch_list_clr() {
		touchlist.clear();
	}

	public int touch_area_chk(int mode, int x, int y, int w, int h) {
		if (tx < x || tx >= x + w || ty < y || ty >= y + h) return 0;
		int r = 0;
		if ((mode & 1) != 0 && tstat != 0 && oldstat == 0) r |= 1;
		if ((mode & 2) != 0 && tstat != 0) r |= 2;
		if ((mode & 4) != 0 && released != 0) r |= 4;
		return r;
	}

	// ---- text ----
	public void font_init(int lang) {
		paint.setTypeface(Typeface.DEFAULT);
		fwT = 24;
		fhT = 24;
		fhS = 20;
		fhT2 = 32;
		paint.setTextSize(fhT);
		faT = (int) paint.ascent();
		paint.setTextSize(fhS);
		faS = (int) paint.ascent();
		paint.setTextSize(fhT2);
		faT2 = (int) paint.ascent();
	}

	public void word_decode(int lang) {
		afil f = new afil(ca.context.getAssets(), PACK[lang]);
		byte[] b = f.UnZipData("words.txt");
		String[] w = new String(b, Charset.forName("UTF-8")).split("\n", -1);
		for (int i = 0; i != st.length; i++) st[i] = i < w.length ? w[i] : "";
	}

	public void java_strcpy(String s) { io_str = s; }
	public void java_strcat(String s) { io_str = io_str + s; }
	public void java_int2str(int n) { io_str = String.valueOf(n); }
	public void java_int2cat(int n) { io_str = io_str + n; }
	public void java_substring(String s, int a, int b) { io_str = s.substring(a, b); }
	public int java_indexOf(String s, String t, int from) { return s.indexOf(t, from); }
	public int java_strlength(String s) { return s == null ? 0 : s.length(); }

	public int java_strequals(String a, String b) {
		return a != null && a.equals(b) ? 0 : 1;
	}

	public int java_ByteLength_sjis(String s) {
		return s.getBytes(Charset.forName("Shift_JIS")).length;
	}

	public int java_StrDotLength(String s) {
		paint.setTextSize(fhT);
		return (int) paint.measureText(s);
	}

	public int java_GetStringWidth(String s) {
		return java_StrDotLength(s);
	}

	public void zpress2str(int n, int d) {
		io_str = String.format("%0" + d + "d", n);
	}

	public int getrand(int n) {
		return n <= 0 ? 0 : rnd.nextInt(n);
	}

	// ---- dialogs ----
	private void ui(Runnable r) {
		((Activity) ca.context).runOnUiThread(r);
	}

	public void showdialog(final String title, final String msg) {
		dialogok = 0;
		ui(new Runnable() { public void run() {
			new AlertDialog.Builder(ca.context).setTitle(title).setMessage(msg).setCancelable(false)
				.setPositiveButton(android.R.string.ok, answer(1)).show();
		}});
	}

	public void showseldialog(final String title, final String msg) {
		dialogok = 0;
		ui(new Runnable() { public void run() {
			new AlertDialog.Builder(ca.context).setTitle(title).setMessage(msg).setCancelable(false)
				.setPositiveButton(android.R.string.yes, answer(1))
				.setNegativeButton(android.R.string.no, answer(2)).show();
		}});
	}

	/** A long text in a scrolling dialog that opens at its end; close -> 1. */
	public void showscrolltext(final String title, final String text, int a, int b) {
		dialogok = 0;
		ui(new Runnable() { public void run() {
			AlertDialog d = new AlertDialog.Builder(ca.context).setTitle(title).setMessage(text).setCancelable(false)
				.setPositiveButton(android.R.string.ok, answer(1)).show();
			ViewParent v = d.findViewById(android.R.id.message).getParent();
			while (v != null && !(v instanceof ScrollView)) v = v.getParent();
			final ScrollView sv = (ScrollView) v;
			if (sv != null) sv.post(new Runnable() { public void run() { sv.fullScroll(View.FOCUS_DOWN); } });
		}});
	}

	public void showwebdialog(String title, String url) {
		dialogok = 0;
		// the page in a dialog: close -> 1, a followed link -> -1 with WebLinkUrl, a page that fails -> 3
		ui(new Runnable() { public void run() {
			android.webkit.WebView w = new android.webkit.WebView(ca.context);
			final AlertDialog d = new AlertDialog.Builder(ca.context).setTitle(title).setView(w).setCancelable(false)
				.setPositiveButton(android.R.string.ok, answer(1)).create();
			w.setWebViewClient(new android.webkit.WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(android.webkit.WebView v, String link) {
					WebLinkUrl = link;
					dialogok = -1;
					return true;
				}
				@Override
				public void onReceivedError(android.webkit.WebView v, int code, String desc, String failed) {
					d.dismiss();
					dialogok = 3;
				}
			});
			w.loadUrl(url);
			d.show();
		}});
	}

	private DialogInterface.OnClickListener answer(final int n) {
		return new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface d, int which) { dialogok = n; }
		};
	}

	public void closepdialog() {
		pdlgmflg = 0;
		ui(new Runnable() { public void run() {
			if (pdlg != null) pdlg.dismiss();
			pdlg = null;
		}});
	}

	// ---- HTTP ----
	public byte[] showhttpdialog(String url) {
		return showhttpdialog("", url, null);
	}

	public byte[] showhttpdialog(final String title, String url, byte[] post) {
		ui(new Runnable() { public void run() {
			if (pdlg == null) pdlg = ProgressDialog.show(ca.context, title, "", true, false);
		}});
		http.start(url, post);
		while (!http.isDone()) {
			try { Thread.sleep(10); } catch (InterruptedException e) { break; }
		}
		byte[] r = http.isOK() ? http.get() : null;
		if (pdlgmflg == 0) closepdialog();
		return r;
	}

	public byte[] showretryhttpdialog(String url) {
		while (true) {
			byte[] r = showhttpdialog(url);
			if (r != null) return r;
			closepdialog();
			showseldialog(st[53], st[109]);
			while (dialogok == 0) {
				try { Thread.sleep(10); } catch (InterruptedException e) { return null; }
			}
			if (dialogok != 1) return null;
		}
	}

	// ---- sound ----
	/** Stops the music; bgmno keeps the music asked for. */
	public void bgm_play(int no) {
		snd_stop(0);
	}

	/**
	 * Plays BGM_<no>, repeating when loop is 0 (every caller), once otherwise; the same music
	 * already playing goes on; no < 0 stops.
	 */
	public void bgm_play(int no, int loop) {
		if (no == bgmno && isplay[0] != 0) return;
		bgmno = no;
		if (no < 0) snd_stop(0);
		else snd_play(0, "BGM_", no, loop == 0);
	}

	public void se_play(int ch, int no) {
		seid[ch] = no;
		snd_play(ch, "se_", setbl[no * 2], false);
	}

	public void voice_play(int no) {
		snd_play(3, "voice_", no, false);
	}

	/** Stops every channel: the game closes. */
	public synchronized void snd_free() {
		sndend = 1;
		for (int i = 0; i != mp.length; i++) snd_stop(i);
	}

	private synchronized void snd_stop(int ch) {
		if (mp[ch] != null) mp[ch].release();
		mp[ch] = null;
		isplay[ch] = 0;
	}

	private synchronized void snd_play(final int ch, String name, int no, boolean loop) {
		snd_stop(ch);
		if (sndend != 0) return;
		final MediaPlayer p = new MediaPlayer();
		try (AssetFileDescriptor fd = ca.context.getAssets().openFd(String.format("sound/%s%03d.ogg", name, no))) {
			p.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
			p.setLooping(loop);
			p.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				public void onCompletion(MediaPlayer m) {
					synchronized (acmn.this) { if (mp[ch] == p) snd_stop(ch); }
				}
			});
			p.prepare();
			p.start();
		} catch (Exception e) {
			e.printStackTrace();
			p.release();
			return;
		}
		mp[ch] = p;
		isplay[ch] = 1;
	}

	// ---- messages ----
	/**
	 * The message window. txtbuf and wordbuf2 hold a scene's .mdt (UTF-8, message n on line n,
	 * "speaker or choice label<TAB>text"). 0 reset, 1 lay out the lines, 2 clear, 3 type and
	 * queue the lines, 4 start message msg_wrk[3]-1, 5 close, 6 next page, 11 the first field of
	 * message msg_wrk[18] into word_str, 13 before a new message.
	 */
	public void msg_ctrl(int n) {
		switch (n) {
		case 0:
			msg_wrk = new int[32];
			msg_wrk[3] = -1;
			break;
		case 1:
			for (int i = 0; i != msgfn.length; i++)
				msgfn[i] = i < msg_wrk[10] ? new adrw("", msg_wrk[12], msg_wrk[13] + i * (fhT + 8), msg_wrk[6], msg_wrk[7], msg_wrk[9]) : null;
			break;
		case 2:
			msg_flg = 0;
			msgshow(0);
			break;
		case 3:
			if (msg_wrk[3] == -1 || (msg_flg & 16) == 0) break;
			if ((msg_flg & 12) == 0) {
				int len = 0;
				for (int i = msgpage; i != Math.min(msgline.size(), msgpage + msg_wrk[10]); i++) len += msgline.get(i).length();
				msgpos = msg_wrk[8] == 0 ? len : Math.min(len, msgpos + msg_wrk[8]);
				if (msgpos == len) msg_flg |= msgpage + msg_wrk[10] < msgline.size() ? 8 : 4;
			}
			msgshow(msgpos);
			for (int i = 0; i != msg_wrk[10]; i++) dl.add(msgfn[i]);
			break;
		case 4:
			String s = msgfield(txtbuf, msg_wrk[3] - 1, 1).replace("\u25b3\u25b3\u25b3\u25b3", PcFName).replace("\u25cb\u25cb\u25cb\u25cb", PcLName);
			if (MsgLogFlg != 0) SetMsgLog(s);
			msgline.clear();
			paint.setTextSize(fhT);
			while (s.length() != 0) {
				int e = Math.max(1, paint.breakText(s, true, msg_wrk[14], null));
				int sp = s.lastIndexOf(' ', e);
				if (e < s.length() && sp > 0) e = sp + 1;	// a word goes on to the next line whole
				msgline.add(s.substring(0, e));
				s = s.substring(e);
			}
			for (int i = 0; i != msg_wrk[10]; i++) { msgfn[i].c = msg_wrk[6]; msgfn[i].c2 = msg_wrk[7]; }
			msgpage = msgpos = 0;
			msg_flg = (msg_flg & ~12) | 16;
			break;
		case 5:
			msg_wrk[3] = -1;
			msg_flg &= ~12;
			msgshow(0);
			break;
		case 6:
			msgpage += msg_wrk[10];
			msgpos = 0;
			msg_flg &= ~8;
			msgshow(0);
			break;
		case 11:
			word_str = msgfield(wordbuf2, msg_wrk[18], 0);
			break;
		case 13:
			msg_flg &= ~12;
			msgshow(0);
			break;
		}
	}

	private ArrayList<String> msgline = new ArrayList<String>();	// the message's lines
	private int msgpage, msgpos;		// first line of the page, characters typed on it

	/** Puts the first n characters of the page into the window's lines. */
	private void msgshow(int n) {
		for (int i = 0; i != msg_wrk[10] && msgfn[i] != null; i++) {
			String l = msgpage + i < msgline.size() ? msgline.get(msgpage + i) : "";
			msgfn[i].s = l.substring(0, Math.min(n, l.length()));
			n -= msgfn[i].s.length();
		}
	}

	/** Field f of message n in an .mdt. */
	private static String msgfield(byte[] b, int n, int f) {
		String[] l = b == null ? new String[0] : new String(b, Charset.forName("UTF-8")).split("\n", -1);
		String[] p = n >= 0 && n < l.length ? l[n].replace("\r", "").split("\t", 2) : new String[0];
		return f < p.length ? p[f] : "";
	}

	public void InitMsgLog() {
		MsgLogBuf = "";
	}

	/** Adds a line to the log of what was said. */
	public void SetMsgLog(String s) {
		MsgLogBuf += s.endsWith("\n") ? s : s + "\n";
	}

	// ---- save file ----
	private File savefile() {
		return new File(ca.context.getFilesDir(), "save.dat");
	}

	public int save() {
		try (FileOutputStream out = new FileOutputStream(savefile())) {
			out.write(savework);
			return 1;
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
	}
}
