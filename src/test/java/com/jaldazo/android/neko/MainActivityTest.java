/*
 * Checks MainActivity's cat panel across the activity lifecycle. Four named cats start asleep. The
 * refresh loop runs only between resume or start and pause or stop, and pausing empties the
 * private "NekoPrefsFile" preferences. A Bundle saved on stop survives a real parcel round trip
 * and restores each cat's state, position and target by name. ticking compares a cat's lastTick
 * before and after two seconds of looper time.
 */
package com.jaldazo.android.neko;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/** Whether the refresh loop still ticks the cats. */
	static boolean ticking(MainActivity activity) {
		// lastTick grows only if a tick ran during the idle time, so a stopped loop leaves it
		// equal.
		long before = activity.catPanel.cats.get("neko").lastTick;
		MultiCatPanelTest.idle(2000);
		return activity.catPanel.cats.get("neko").lastTick > before;
	}

	@Test
	public void startsWithFourSleepingCatsThatKeepTicking() {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		MultiCatPanel panel = activity.catPanel;
		assertEquals(4, panel.cats.size());
		for (String name : new String[] {"claudia", "tyrone", "vienna", "neko"}) {
			assertTrue(panel.cats.get(name).isSleeping());
		}
		assertTrue(ticking(activity));
	}

	@Test
	public void pausingOrStoppingStopsTheLoopAndResumingStartingOrRestartingRunsIt() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity activity = controller.get();
		// Plants a key so the later check shows that pause cleared the file, not that it was never
		// written.
		activity.getSharedPreferences("NekoPrefsFile", Context.MODE_PRIVATE).edit().putInt("x", 1).commit();
		controller.pause();
		assertFalse(ticking(activity));
		assertTrue(activity.getSharedPreferences("NekoPrefsFile", Context.MODE_PRIVATE).getAll().isEmpty());
		controller.resume();
		assertTrue(ticking(activity));
		// stop follows pause, as Android's lifecycle requires.
		controller.pause().stop();
		assertFalse(ticking(activity));
		controller.start();
		assertTrue(ticking(activity));
		controller.stop();
		// restart covers the path through onRestart, which start alone does not.
		controller.restart();
		assertTrue(ticking(activity));
	}

	@Test
	public void killedActivityRestoresEachCatByName() {
		ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
		MultiCatPanel panel = first.get().catPanel;
		// The drag wakes the cats and gives them targets, so the restored values differ from a
		// fresh activity's sleeping defaults; the last 300 ms lets the moves settle.
		MultiCatPanelTest.touch(panel, MotionEvent.ACTION_DOWN, 100, 100);
		for (int i = 0; i < 6; i++) {
			MultiCatPanelTest.touch(panel, MotionEvent.ACTION_MOVE, 150, 200);
			MultiCatPanelTest.idle(20);
		}
		MultiCatPanelTest.idle(300);
		Bundle saved = new Bundle();
		first.pause().stop().saveInstanceState(saved);
		// Writing the bundle into a Parcel and reading it back from position zero forces any
		// parcelable state through its write and read paths, as when the process is killed.
		Parcel parcel = Parcel.obtain();
		saved.writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		Bundle read = Bundle.CREATOR.createFromParcel(parcel);

		// The new activity gets the read bundle both at create and at restoreInstanceState.
		MainActivity second = Robolectric.buildActivity(MainActivity.class).create(read).start().restoreInstanceState(read).get();
		// Iterates the old panel's names, so a cat missing from the new panel fails on a null.
		for (String name : panel.cats.keySet()) {
			NekoController was = panel.cats.get(name);
			NekoController now = second.catPanel.cats.get(name);
			assertEquals(name, now.name);
			assertEquals(was.state, now.state);
			assertEquals(was.posX, now.posX);
			assertEquals(was.posY, now.posY);
			assertEquals(was.targetX, now.targetX);
			assertEquals(was.targetY, now.targetY);
		}
	}
}
