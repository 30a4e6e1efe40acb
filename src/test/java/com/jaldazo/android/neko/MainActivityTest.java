package com.jaldazo.android.neko;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	@Test
	public void startsWithFourSleepingCatsThatKeepTicking() {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		MultiCatPanel panel = activity.catPanel;
		assertEquals(4, panel.cats.size());
		for (String name : new String[] {"claudia", "tyrone", "vienna", "neko"}) {
			assertTrue(panel.cats.get(name).isSleeping());
		}
		long before = panel.cats.get("neko").lastTick;
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertTrue(panel.cats.get("neko").lastTick > before);
	}
}
