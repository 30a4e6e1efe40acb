package com.jaldazo.android.neko;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start: runs MainActivity in Robolectric, delivers the touches of -Dtouches (such as
 * "down:200,300 move:240,340", 70 ms apart) to the cat panel, lets the refresh loop run for
 * -Dmillis (3000 by default), draws the window to target/screen.png and prints each cat.
 * Not part of the test run; the README gives its command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NekoLauncher {
	@Test
	public void run() throws Exception {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		// A blank -Dtouches splits into one empty token, which the check below skips.
		for (String touch : System.getProperty("touches", "").trim().split("\\s+")) {
			if (touch.isEmpty())
				continue;
			// "down:200,300" splits into down, 200 and 300; any word other than down is sent as a
			// move.
			String[] point = touch.split("[:,]");
			int action = point[0].equals("down") ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
			long now = SystemClock.uptimeMillis();
			activity.catPanel.dispatchTouchEvent(MotionEvent.obtain(now, now, action,
					Float.parseFloat(point[1]), Float.parseFloat(point[2]), 0));
			looper.idleFor(Duration.ofMillis(70));
		}
		// Reads the millis system property, falling back to 3000 ms.
		looper.idleFor(Duration.ofMillis(Long.getLong("millis", 3000)));

		View window = activity.getWindow().getDecorView();
		// The NATIVE graphics mode on the class is what lets the window draw real pixels into this
		// bitmap.
		Bitmap screen = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(screen));
		// The path is relative to the working directory, so a target directory must exist there.
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// The TreeMap prints the cats sorted by name, whatever the order of the panel's map.
		for (Map.Entry<String, NekoController> cat : new TreeMap<>(activity.catPanel.cats).entrySet()) {
			NekoController neko = cat.getValue();
			System.out.println(cat.getKey() + ": state " + neko.state + " at " + neko.posX + "," + neko.posY
					+ (neko.isSleeping() ? " (asleep)" : ""));
		}
	}
}
