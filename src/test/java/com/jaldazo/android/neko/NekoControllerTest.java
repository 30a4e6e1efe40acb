package com.jaldazo.android.neko;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NekoControllerTest {
	/** A sleeping neko at the centre of the default 400x400 area, at (184, 184). */
	static NekoController neko() {
		// Uses a default 400x400 area, so the sleeping neko starts at (184, 184).
		return new NekoController(new CatView(RuntimeEnvironment.getApplication()), "neko", 0);
	}

	/** Lets the neko update, 60 ms apart, while its state lies between the two given. */
	static void waitWhile(NekoController neko, int first, int last) {
		// The 100-step cap ends the loop if the state never leaves the range. The 60 ms steps keep
		// each tick past the awake update interval.
		for (int i = 0; i < 100 && neko.state >= first && neko.state <= last; i++) {
			MultiCatPanelTest.idle(60);
			neko.tick();
		}
	}

	/** Presses at x,y and lets the neko wake, walk there and rest. */
	static void walkTo(NekoController neko, int x, int y) {
		neko.onPress(x, y);
		// Waits out waking and running (states 5 to 13), then the rest in state 0, so the caller
		// sees the state that follows.
		waitWhile(neko, 5, 13);
		waitWhile(neko, 0, 0);
	}

	@Test
	public void wokenNekoHeadsStraightOrDiagonallyToTheTarget() {
		// The neko's hotspot sits at (200, 208); each target lies 100 pixels off in one direction.
		int[][] targets = {{200, 108, 6}, {200, 308, 7}, {100, 208, 8}, {300, 208, 9},
				{100, 108, 10}, {300, 108, 11}, {100, 308, 12}, {300, 308, 13}};
		for (int[] target : targets) {
			NekoController neko = neko();
			neko.onPress(target[0], target[1]);
			waitWhile(neko, 5, 5);
			assertEquals(target[2], neko.state);
		}
	}

	@Test
	public void targetAtAnEdgeMakesTheNekoWaitAtThatWall() {
		// A target near a wall ends in that wall's waiting state. At the corner (2, 2) the
		// left-wall state 16 wins.
		int[][] targets = {{2, 208, 16}, {398, 208, 17}, {200, 2, 14}, {200, 398, 15}, {2, 2, 16}};
		for (int[] target : targets) {
			NekoController neko = neko();
			walkTo(neko, target[0], target[1]);
			assertEquals(target[2], neko.state);
		}
	}

	@Test
	public void nekoStaysInsideItsArea() {
		NekoController neko = neko();
		neko.setArea(200, 300);
		walkTo(neko, 1000, 1000);
		// The top-left corner stops 32 short of each far edge and never goes below 0.
		assertEquals(200 - 32, neko.posX);
		assertEquals(300 - 32, neko.posY);
		walkTo(neko, 0, 0);
		assertEquals(0, neko.posX);
		assertEquals(0, neko.posY);
	}

	@Test
	public void sleepingNekoUpdatesLessOftenThanAnAwakeOne() {
		NekoController neko = neko();
		// Asleep, a tick 300 ms after the last one is skipped, but one 610 ms after it counts.
		MultiCatPanelTest.idle(1000);
		neko.tick();
		long asleep = neko.lastTick;
		MultiCatPanelTest.idle(300);
		neko.tick();
		assertEquals(asleep, neko.lastTick);
		MultiCatPanelTest.idle(310);
		neko.tick();
		assertNotEquals(asleep, neko.lastTick);

		// Waking sets lastTick, and 60 ms later the next tick already counts.
		neko.onPress(100, 100);
		long awake = neko.lastTick;
		MultiCatPanelTest.idle(60);
		neko.tick();
		assertNotEquals(awake, neko.lastTick);
	}
}
