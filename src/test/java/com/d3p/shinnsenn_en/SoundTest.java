/*
 * Drives the four sound channels of acmn through agam's play calls: channel 0 carries music, 1 and
 * 2 effects, and 3 both system sounds and voice. Each test calls a play method and may advance the
 * main looper with idle so that 300 ms clips can end. It then checks isplay, the player in mp, and
 * bgmno or seid, while plays compares a player's data source with the asset's to tell which file
 * is loaded.
 */
package com.d3p.shinnsenn_en;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.AssetFileDescriptor;
import android.os.Looper;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class SoundTest {

	amain a;
	agam g;
	acmn cm;

	@Before
	public void setUp() {
		// every clip lasts 300 ms; a clip is known by its offset in the APK
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(300, 0));
		DataSource.setFileDescriptorTransform((fd, off) -> "at " + off);
		a = Robolectric.buildActivity(amain.class).get();
		// Stored on the activity so that a.onDestroy acts on these same channels.
		a.ca = new acan(a);
		g = a.ca.g;
		cm = a.ca.cm;
		g.LoadSaveData();
	}

	void idle(int ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Asserts that channel ch plays the asset sound/name.ogg. */
	void plays(int ch, String name) throws Exception {
		assertEquals(1, cm.isplay[ch]);
		assertTrue(cm.mp[ch].isPlaying());
		try (AssetFileDescriptor fd = a.getAssets().openFd("sound/" + name + ".ogg")) {
			assertEquals(DataSource.toDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength()),
				shadowOf(cm.mp[ch]).getDataSource());
		}
	}

	/**
	 * Silence needs both a cleared flag and a null player on every channel, so a player that is
	 * stopped but still held fails it.
	 */
	void silent() {
		for (int ch = 0; ch != 4; ch++) {
			assertEquals(0, cm.isplay[ch]);
			assertNull(cm.mp[ch]);
		}
	}

	@Test
	public void titleMusicLoopsUntilTheGameCloses() throws Exception {
		g.playbgm(0);
		plays(0, "BGM_000");
		Object p = cm.mp[0];
		// 2000 ms spans more than six 300 ms rounds, and assertSame below shows the loop reuses
		// one player instead of making a new one.
		idle(2000);
		plays(0, "BGM_000");
		assertSame(p, cm.mp[0]);
		a.onDestroy();
		silent();
	}

	@Test
	public void buttonsPlayDecideAndCancelOnTheSystemChannel() throws Exception {
		g.play_sysse(0);
		plays(3, "se_000");
		assertEquals(0, cm.seid[3]);
		idle(500);
		assertEquals(0, cm.isplay[3]);
		g.play_sysse(1);
		plays(3, "se_001");
		assertEquals(1, cm.seid[3]);
	}

	@Test
	public void soundOffPlaysNothingAndRemembersTheMusic() throws Exception {
		g.playbgm(2);
		g.workdata.BgmOff = 1;
		// With BgmOff set, playbgm(4) starts nothing but still records 4 in bgmno, which lets the
		// test resume the right track once sound is back on.
		g.stopbgm();
		g.playbgm(4);
		g.play_sysse(0);
		g.playse(0);
		g.playvoice();
		silent();
		assertEquals(4, cm.bgmno);
		g.workdata.BgmOff = 0;
		g.playbgm(cm.bgmno);
		plays(0, "BGM_004");
	}

	@Test
	public void scriptMusicCommandPlaysAndStops() throws Exception {
		byte[] s = {14, 'B', 'G', 'M', '_', '0', '0', '3', 0, 14, 0, 0};
		Field f = agam.class.getDeclaredField("BaseEvtData");
		f.setAccessible(true);
		f.set(g, s);
		Method bgm = agam.class.getDeclaredMethod("EvtCmd_Bgm", int.class);
		bgm.setAccessible(true);
		// Command 14 followed by the zero-ended name BGM_003 takes nine bytes, so the next offset
		// is 9; at 9, command 14 with an empty name stops the music and returns 11.
		assertEquals(9, bgm.invoke(g, 0));
		plays(0, "BGM_003");
		assertEquals(3, cm.bgmno);
		assertEquals(11, bgm.invoke(g, 9));
		silent();
	}

	@Test
	public void aBusyEffectChannelYieldsOnlyToAHigherPriority() throws Exception {
		g.playse(0, 0);
		Object p = cm.mp[1];
		g.playse(0, 1);
		assertSame(p, cm.mp[1]);
		plays(1, "se_000");
		// With channel 1 busy, playse(0) lands on channel 2.
		g.playse(0);
		plays(2, "se_000");
		idle(500);
		g.playse(0, 1);
		plays(1, "se_001");
	}

	@Test
	public void aVoiceWaitsForTheSystemChannel() throws Exception {
		g.play_sysse(0);
		Object p = cm.mp[3];
		g.playvoice();
		assertSame(p, cm.mp[3]);
		idle(500);
		g.playvoice();
		assertEquals(1, cm.isplay[3]);
		assertTrue(cm.mp[3] != p);
	}
}
