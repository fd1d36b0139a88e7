/*
 * Stand-in for the native emote renderer (a closed native library that cannot be had here).
 * It keeps each player's state - created, shown, queuing, pose and colour - so that the calls
 * have an effect that can be read back; it draws nothing.
 */
package com.d3p.shinnsenn;

public final class NDKLib {

	public static final class Player {
		public byte[] data;
		public int size;
		public boolean show = true;
		public boolean queuing;
		public int pose, x, y;
		public float scale;
		public int color;
		public float colortime, colordelay;
	}

	public static final Player[] players = new Player[8];

	public static synchronized void CreateEmotePlayer(int no, byte[] data, int size) {
		Player p = new Player();
		p.data = data;
		p.size = size;
		players[no] = p;
	}

	public static synchronized void ReleaseEmotePlayer(int no) {
		players[no] = null;
	}

	public static synchronized void SetEmotePlayerShow(int no, boolean show) {
		if (players[no] != null) players[no].show = show;
	}

	public static synchronized void SetEmotePlayerQueuing(int no, boolean q) {
		if (players[no] != null) players[no].queuing = q;
	}

	public static synchronized void SetEmotePlayerPose(int no, int pose, int x, int y, float scale) {
		Player p = players[no];
		if (p == null) return;
		p.pose = pose;
		p.x = x;
		p.y = y;
		p.scale = scale;
	}

	public static synchronized void SetEmotePlayerColor(int no, int color, float time, float delay) {
		Player p = players[no];
		if (p == null) return;
		p.color = color;
		p.colortime = time;
		p.colordelay = delay;
	}
}
