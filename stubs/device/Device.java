/*
 * Device stand-in: runs the game's Activity in Robolectric and acts as its screen, touch panel,
 * back key and network, driven by commands read one a line from a file or standard input (see
 * stubs/run). It prints what a person would notice: jobs, dialogs, pages opened, sound, the end.
 */
package device;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import com.d3p.shinnsenn_en.acan;
import com.d3p.shinnsenn_en.amain;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1080dp-h720dp-land-mdpi")
public class Device {

	public static void main(String[] a) {
		Result r = new JUnitCore().run(Device.class);
		for (org.junit.runner.notification.Failure f : r.getFailures()) System.out.println("error " + f.getTrace());
		System.exit(r.wasSuccessful() ? 0 : 1);
	}

	ActivityController<amain> ctl;
	public amain act;
	Dialog dlg;
	boolean finished;
	String proxyPort = System.getProperty("http.proxyPort");

	void say(String s) {
		seen.add(s);
		System.out.println(s);
		System.out.flush();
	}

	final java.util.concurrent.ConcurrentLinkedQueue<String> events = new java.util.concurrent.ConcurrentLinkedQueue<String>();
	volatile acan watched;

	/** Watches the game thread's job closely, since one may last only a frame or two. */
	void watch() {
		Thread t = new Thread(new Runnable() { public void run() {
			int last = -1;
			acan seen = null;
			Object[] snd = new Object[4];
			while (true) {
				acan ca = watched;
				if (ca != seen) { seen = ca; last = -1; }
				if (ca != null && ca.g.job != last) {
					last = ca.g.job;
					events.add("job " + last);
				}
				if (ca != null) {
					Object[] mp = players(ca);
					for (int i = 0; i != 4; i++) {
						if (mp[i] == snd[i]) continue;
						if (i == 0) events.add(mp[0] == null ? "sound stop" : "sound music " + ca.cm.bgmno);
						else if (mp[i] != null) events.add("sound se " + ca.cm.seid[i]);
						snd[i] = mp[i];
					}
				}
				try { Thread.sleep(0, 200000); } catch (InterruptedException e) { return; }
			}
		}});
		t.setDaemon(true);
		t.start();
	}

	/** The engine's player per sound channel (package-private there). */
	static Object[] players(acan ca) {
		try {
			java.lang.reflect.Field f = ca.cm.getClass().getDeclaredField("mp");
			f.setAccessible(true);
			return ((Object[]) f.get(ca.cm)).clone();
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	final java.util.Set<DataSource> music = new java.util.HashSet<DataSource>();

	void open() {
		ctl = Robolectric.buildActivity(amain.class);
		ctl.create();
		act = ctl.get();
		for (int i = 0; i != 6; i++) {
			try (AssetFileDescriptor fd = act.getAssets().openFd("sound/BGM_00" + i + ".ogg")) {
				music.add(DataSource.toDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength()));
			} catch (java.io.IOException e) {
				throw new RuntimeException(e);
			}
		}
		watched = act.ca;
		ctl.start().postCreate(null).resume().visible();
		finished = false;
	}

	void close() {
		if (!finished) ctl.pause().stop().destroy();
		else ctl.destroy();
	}

	/** Lets the UI thread run and reports what changed. */
	long clock = System.currentTimeMillis();

	void idle() {
		long now = System.currentTimeMillis();
		Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(now - clock));
		clock = now;
		for (String e; (e = events.poll()) != null; ) say(e);
		Dialog d = ShadowDialog.getLatestDialog();
		if (d != dlg && d != null && d.isShowing() && !(d instanceof ProgressDialog)) {
			ShadowAlertDialog s = Shadows.shadowOf((AlertDialog) d);
			say("dialog " + s.getTitle() + " | " + s.getMessage());
		}
		if (d != null && d.isShowing()) dlg = d;
		Intent i;
		while ((i = Shadows.shadowOf(act.getApplication()).getNextStartedActivity()) != null) {
			if (Intent.ACTION_VIEW.equals(i.getAction())) say("browser " + i.getDataString());
		}
		if (!finished && act.isFinishing()) {
			finished = true;
			say("finished");
		}
	}

	/** Waits n frames; a game thread that waits on a dialog lets that time pass anyway. */
	void frames(int n) throws InterruptedException {
		int end = act.ca.frames + n, last = act.ca.frames;
		long moved = System.currentTimeMillis();
		while (act.ca.frames < end && !finished && System.currentTimeMillis() - moved < Math.max(n * 33, 500)) {
			idle();
			if (act.ca.frames != last) {
				last = act.ca.frames;
				moved = System.currentTimeMillis();
			}
			Thread.sleep(2);
		}
		idle();
	}

	void touch(int action, int x, int y) {
		acan ca = act.ca;
		long t = SystemClock.uptimeMillis();
		float vx = ca.cm.dx + x * ca.cm.smod, vy = ca.cm.dy + y * ca.cm.smod;
		MotionEvent e = MotionEvent.obtain(t, t, action, vx, vy, 0);
		ca.dispatchTouchEvent(e);
		e.recycle();
	}

	int tx, ty;

	/** Runs the game and feeds it the commands of -Ddevice.input, or of standard input. */
	@Test
	public void run() throws Exception {
		String in = System.getProperty("device.input", "");
		BufferedReader r = new BufferedReader(in.isEmpty() ? new InputStreamReader(System.in) : new FileReader(in));
		start();
		for (String line; (line = r.readLine()) != null && !line.trim().equals("quit"); ) command(line);
		close();
	}

	/** Starts the game as a player would. */
	public void start() {
		// Robolectric's player schedules a looping clip's next round twice each round, so looping
		// music would flood the main looper: music lasts an hour and never comes round.
		DataSource.setFileDescriptorTransform((fd, off) -> "at " + off);
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(music.contains(ds) ? 3600000 : 500, 0));
		watch();
		open();
		idle();
	}

	/** Everything printed so far. */
	public final ArrayList<String> seen = new ArrayList<String>();

	/** Waits up to n frames for a line to be printed; tells whether it was. */
	public boolean until(String line, int n) throws InterruptedException {
		for (int i = 0; i < n && !seen.contains(line) && !finished; i++) frames(1);
		return seen.contains(line);
	}

	public void command(String line) throws Exception {
		String[] w = line.trim().split("\\s+", 3);
		String c = w[0];
		if (c.isEmpty() || c.startsWith("#")) return;
		switch (c) {
		case "tap":
			tx = Integer.parseInt(w[1]); ty = Integer.parseInt(w[2]);
			touch(MotionEvent.ACTION_DOWN, tx, ty);
			frames(2);
			touch(MotionEvent.ACTION_UP, tx, ty);
			frames(2);
			break;
		case "down":
		case "move":
			tx = Integer.parseInt(w[1]); ty = Integer.parseInt(w[2]);
			touch(c.equals("down") ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, tx, ty);
			frames(1);
			break;
		case "up":
			touch(MotionEvent.ACTION_UP, tx, ty);
			frames(1);
			break;
		case "back":
			act.onBackPressed();
			frames(1);
			break;
		case "wait":
			frames(Integer.parseInt(w[1]));
			break;
		case "type":
			ArrayList<EditText> l = new ArrayList<EditText>();
			fields(act.getWindow().getDecorView(), l);
			l.get(Integer.parseInt(w[1]) - 1).setText(w.length > 2 ? w[2] : "");
			idle();
			break;
		case "dialog":
			Dialog d = ShadowDialog.getLatestDialog();
			if (d instanceof AlertDialog && d.isShowing()) {
				((AlertDialog) d).getButton(w[1].equals("no") ? AlertDialog.BUTTON_NEGATIVE : AlertDialog.BUTTON_POSITIVE).performClick();
			} else {
				say("no dialog");
			}
			frames(1);
			break;
		case "shot":
			shot(w[1]);
			break;
		case "net":
			System.setProperty("http.proxyPort", w[1].equals("off") ? "1" : proxyPort);
			break;
		case "restart":
		case "reinstall":
			close();
			if (c.equals("reinstall")) {
				delete(act.getFilesDir());
				delete(new File(Environment.getExternalStorageDirectory(), act.getPackageName()));
			}
			open();
			idle();
			break;
		default:
			say("unknown " + line);
		}
	}

	static void fields(View v, ArrayList<EditText> l) {
		if (v instanceof EditText) l.add((EditText) v);
		if (v instanceof ViewGroup)
			for (int i = 0; i != ((ViewGroup) v).getChildCount(); i++) fields(((ViewGroup) v).getChildAt(i), l);
	}

	void shot(String name) throws Exception {
		File file = new File(name);
		if (!file.isAbsolute()) file = new File(System.getProperty("device.cwd", "."), name);
		View v = act.getWindow().getDecorView();
		Bitmap b = Bitmap.createBitmap(Math.max(1, v.getWidth()), Math.max(1, v.getHeight()), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		Dialog d = ShadowDialog.getLatestDialog();
		if (d != null && d.isShowing()) {
			View dv = d.getWindow().getDecorView();
			Canvas c = new Canvas(b);
			c.translate((b.getWidth() - dv.getWidth()) / 2f, (b.getHeight() - dv.getHeight()) / 2f);
			dv.draw(c);
		}
		try (FileOutputStream o = new FileOutputStream(file)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, o);
		}
		say("shot " + file);
	}

	static void delete(File f) {
		File[] l = f.listFiles();
		if (l != null) for (File c : l) delete(c);
		f.delete();
	}
}
