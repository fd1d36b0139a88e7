/*
 * The game view. Its game thread runs agam.main() once a frame (about 30 a second) and hands
 * the finished display list to the UI thread, which draws it scaled from the virtual 1080x720
 * screen, then the fade. Touches and the back key go into acmn's per-frame state.
 */
package com.d3p.shinnsenn_en;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

/**
 * onDraw, onTouchEvent and onSizeChanged run on the UI thread, and frame runs on the game thread.
 * They share state only through acmn's volatile fields and the drawlist array, which is replaced
 * whole.
 */
public final class acan extends View {

	public Context context;
	public amain am;
	public volatile int qa;			// 4: leave the game
	public acmn cm;
	public agam g;
	/**
	 * Volatile so that end(), called on the UI thread, stops the game thread's loop.
	 */
	volatile boolean run;
	Thread thread;
	public volatile int frames;		// frames finished
	private int clearcol;
	private final Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);

	public acan(amain am) {
		super(am);
		this.am = am;
		context = am;
		cm = new acmn(this);
		g = new agam(cm);
	}

	public void start() {
		run = true;
		thread = new Thread(new Runnable() { public void run() { loop(); } }, "game");
		thread.start();
	}

	/**
	 * The interrupt cuts the sleep short, so the loop ends without waiting out the frame.
	 */
	public void end() {
		run = false;
		if (thread != null) thread.interrupt();
	}

	private void loop() {
		long next = System.currentTimeMillis();
		while (run) {
			frame();
			if (qa == 4 || (cm.fg & 0x400) != 0) {
				run = false;
				// finish must run on the UI thread.
				am.runOnUiThread(new Runnable() { public void run() { am.finish(); } });
				break;
			}
			// Steps at a fixed 33 ms. When a frame overruns, for example by 17 ms, w is -17, no
			// sleep happens and next restarts from now, so no burst of catch-up frames follows.
			next += 33;
			long w = next - System.currentTimeMillis();
			try {
				if (w > 0) Thread.sleep(w); else next = System.currentTimeMillis();
			} catch (InterruptedException e) {
				break;
			}
		}
	}

	/** One frame of the game. */
	void frame() {
		// Clears the flag first so that only a frame in which g.main sets it clears with cm.cc;
		// every other frame clears black.
		cm.fg &= ~0x01;
		// Touch state must be ready before g.main reads it. endframe must run after g.main so it
		// publishes the parts queued this frame.
		cm.touchframe();
		g.main();
		clearcol = (cm.fg & 0x01) != 0 ? cm.cc : 0xff000000;
		cm.endframe();
		frames++;
		// Uses postInvalidate because this runs off the UI thread.
		postInvalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int ow, int oh) {
		// Fits the virtual screen inside the view. If agam_V_W and agam_V_H were 1080 and 720, a
		// 1920x1080 view would give smod 1.5, dx 150 and dy 0.
		cm.smod = Math.min(w / (float) agam.agam_V_W, h / (float) agam.agam_V_H);
		cm.dx = (int) ((w - agam.agam_V_W * cm.smod) / 2);
		cm.dy = (int) ((h - agam.agam_V_H * cm.smod) / 2);
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		int a = e.getActionMasked();
		// UP and CANCEL become 0. Every other action, including MOVE, becomes 1. Returning true
		// keeps the gesture's later events coming here.
		cm.touchevent(a == MotionEvent.ACTION_UP || a == MotionEvent.ACTION_CANCEL ? 0 : 1, e.getX(), e.getY());
		return true;
	}

	@Override
	protected void onDraw(Canvas c) {
		// Paints the letterbox bars black. The clip below keeps the parts inside the virtual
		// screen.
		c.drawColor(0xff000000);
		c.save();
		c.translate(cm.dx, cm.dy);
		c.scale(cm.smod, cm.smod);
		c.clipRect(0, 0, agam.agam_V_W, agam.agam_V_H);
		c.drawColor(clearcol);
		// Reads the array field once, so a new list from endframe mid-draw does not mix frames.
		for (adrw d : cm.drawlist) if (d != null) draw(c, d);
		int a = cm.fadealpha();
		// Puts the fade alpha in the top byte. For example, colour 0x336699 at alpha 128 becomes
		// 0x80336699.
		if (a != 0) c.drawColor((cm.fadecol & 0xffffff) | (a << 24));
		c.restore();
	}

	private void draw(Canvas c, adrw d) {
		// Resets the shared Paint so one part's settings do not carry over to the next.
		p.reset();
		p.setAntiAlias(true);
		p.setAlpha(d.a);
		p.setColorFilter(d.cf);
		if (d.s != null) {
			p.setColor(d.c);
			p.setTypeface(cm.paint.getTypeface());
			p.setTextSize((d.f & 16) != 0 ? cm.fhT2 : cm.fhT);
			p.setTextAlign((d.f & 1) != 0 ? Paint.Align.CENTER : (d.f & 4) != 0 ? Paint.Align.RIGHT : Paint.Align.LEFT);
			// Draws the outline first so the filled text lies on top of it.
			if ((d.f & 32) != 0) {
				Paint o = new Paint(p);
				o.setColor(d.c2);
				o.setStyle(Paint.Style.STROKE);
				o.setStrokeWidth(4);
				c.drawText(d.s, d.x, d.y, o);
			}
			c.drawText(d.s, d.x, d.y, p);
		} else if (d.m != null) {
			// clrimg on the game thread can recycle a bitmap that the last list still holds.
			if (d.m.isRecycled()) return;
			// Type 4 scales the source rectangle to w2 by h2; other types draw it at its own size.
			Rect dst = d.t == 4 ? new Rect(d.x, d.y, d.x + d.w2, d.y + d.h2) : new Rect(d.x, d.y, d.x + d.w, d.y + d.h);
			c.drawBitmap(d.m, new Rect(d.u, d.v, d.u + d.w, d.v + d.h), dst, p);
		} else {
			p.setColor(d.c);
			// Set after setColor, which replaces the alpha. It multiplies the colour's alpha by
			// d.a, so 128 and 128 give 64.
			p.setAlpha(((d.c >>> 24) * d.a) / 255);
			c.drawRect(d.x, d.y, d.x + d.w, d.y + d.h, p);
		}
	}
}
