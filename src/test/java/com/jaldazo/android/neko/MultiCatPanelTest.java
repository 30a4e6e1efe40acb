/*
 * Drives the cat panel of a freshly set-up MainActivity with synthetic touches and fake
 * main-looper time. touch sends a MotionEvent at the current uptime, and idle advances the looper
 * so the panel's refresh loop runs. assertToyAt checks the toy slot's bitmap and its top-left
 * corner. The tests cover a tap, a drag with shuffled per-cat targets, and the all-asleep cursor
 * with throttled purring.
 */
package com.jaldazo.android.neko;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSoundPool;

@RunWith(RobolectricTestRunner.class)
public class MultiCatPanelTest {
	MainActivity activity;
	MultiCatPanel panel;

	@Before
	public void start() {
		activity = Robolectric.setupActivity(MainActivity.class);
		panel = activity.catPanel;
	}

	static void touch(MultiCatPanel panel, int action, int x, int y) {
		// Down time and event time are equal, and the trailing 0 is the meta state.
		long now = SystemClock.uptimeMillis();
		panel.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	static void idle(long millis) {
		// idleFor moves the fake clock and runs every message due in that span, which is how the
		// refresh loop gets to tick.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Asserts that the toy slot shows the given image centred on x,y. */
	void assertToyAt(Bitmap toy, int x, int y) {
		assertSame(toy, panel.sprites[panel.toySlot]);
		// The stored point is the corner, so a toy 32 pixels wide at x 150 sits at 150 - 16 = 134.
		assertEquals(new Point(x - toy.getWidth() / 2, y - toy.getHeight() / 2), panel.spritePositions[panel.toySlot]);
	}

	@Test
	public void tapDropsAToyAndTheCatsRunToItThenSleep() {
		touch(panel, MotionEvent.ACTION_DOWN, 150, 180);
		// The tap picks one of the first three toy images.
		assertTrue(Arrays.asList(0, 1, 2).contains(panel.toyIndex));
		assertToyAt(panel.toyImages[panel.toyIndex], 150, 180);
		for (NekoController cat : panel.cats.values()) {
			assertFalse(cat.isSleeping());
		}
		idle(10000);
		for (NekoController cat : panel.cats.values()) {
			assertTrue(cat.isSleeping());
			// Each cat ends with its sprite centred across the tap and its hotspot centred on it
			// vertically. With a 32-pixel sprite and a 16-pixel hotspot, that gives posX 134 and
			// posY 180 - 32 + 8 = 156.
			assertEquals(150 - cat.spriteWidth / 2, cat.posX);
			assertEquals(180 - cat.spriteHeight + cat.hotspotHeight / 2, cat.posY);
		}
	}

	@Test
	public void dragMovesTheToyAndSendsEachCatToItsShuffledTarget() {
		touch(panel, MotionEvent.ACTION_DOWN, 100, 100);
		// Moves come every 20 ms, as from a finger; the cats take those that pass their throttle.
		for (int i = 0; i < 6; i++) {
			touch(panel, MotionEvent.ACTION_MOVE, 120, 150);
			idle(20);
		}
		assertToyAt(panel.toyImages[panel.toyIndex], 120, 150);
		// The four targets are the touch mirrored through the view's far corner, the touch itself,
		// the touch's y with the panel's randomX, and its x with randomY. catOrder gives each
		// named cat its index: if catOrder.get(0) is 2, tyrone heads for (randomX, 150).
		Point[] targets = {new Point(panel.viewWidth - 120, panel.viewHeight - 150), new Point(120, 150),
				new Point(panel.randomX, 150), new Point(120, panel.randomY)};
		String[] names = {"tyrone", "neko", "vienna", "claudia"};
		for (int i = 0; i < names.length; i++) {
			NekoController cat = panel.cats.get(names[i]);
			assertEquals(targets[panel.catOrder.get(i)], new Point(cat.targetX, cat.targetY));
		}
	}

	@Test
	public void allAsleepShowsTheClearCursorAtHomeAndPurrsOnlyWhenSetAtMostEveryFiveSeconds() {
		ShadowSoundPool sounds = shadowOf(panel.soundPool);
		// After six seconds without touches, all cats sleep and the cursor image rests on the home
		// point, silent while purr is off.
		idle(6000);
		assertToyAt(panel.toyImages[NekoController.CURSOR_INDEX], panel.homeX, panel.homeY);
		assertFalse(sounds.wasResourcePlayed(R.raw.amber));

		PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("purr", true).commit();
		idle(200);
		// Within 200 ms of enabling purr, the sound plays. After the played list is cleared, 4
		// more seconds stay silent, and it plays again by the fifth, which shows at most one purr
		// every five seconds.
		assertTrue(sounds.wasResourcePlayed(R.raw.amber));
		sounds.clearPlayed();
		idle(4000);
		assertFalse(sounds.wasResourcePlayed(R.raw.amber));
		idle(1000);
		assertTrue(sounds.wasResourcePlayed(R.raw.amber));
	}
}
