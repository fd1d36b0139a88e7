/*
 * One draw part of the display list: an image, a filled rectangle or a line of text. acan draws
 * the parts that agam queues with acmn.dl_set in queue order.
 */
package com.d3p.shinnsenn_en;

import android.graphics.Bitmap;
import android.graphics.ColorFilter;

public final class adrw {

	public Bitmap m;			// image (null: rectangle or text)
	public String s;			// text (null: image or rectangle)
	public int x, y;			// position; for text y is the baseline
	public int u, v, w, h;		// source rectangle of the image, size of a rectangle
	public int w2, h2;			// drawn size when t is 4
	public int t, g;			// draw type, group (3 or more lies in front of the emote layer)
	public int c, c2;			// fill or text colour, outline colour
	public int f;				// text flags: 1 centre, 2 left, 4 right, 16 second size, 32 outline
	public int a = 255;			// alpha
	public int alphaadd;		// added to a each frame until it reaches 255
	public ColorFilter cf;		// tint

	public adrw(Bitmap m, int x, int y, int u, int v, int w, int h, int t, int g) {
		this.m = m; this.x = x; this.y = y; this.u = u; this.v = v;
		this.w = w; this.h = h; this.w2 = w; this.h2 = h; this.t = t; this.g = g;
	}

	public adrw(int x, int y, int u, int v, int w, int h, int t, int g, int c) {
		this((Bitmap) null, x, y, u, v, w, h, t, g);
		this.c = c;
	}

	public adrw(String s, int x, int y, int c, int f) {
		this(s, x, y, c, 0, f);
	}

	public adrw(String s, int x, int y, int c, int c2, int f) {
		this.s = s; this.x = x; this.y = y; this.c = c; this.c2 = c2; this.f = f;
	}

	public void setalpha(int a) {
		this.a = a;
	}

	public void setcolorfill(ColorFilter cf) {
		this.cf = cf;
	}
}
