/*
 * Opens the preferences screen from MainActivity's menu and checks that it was started for a
 * result with request code 3. Then it builds that EditPreferences activity from the same intent
 * and clicks the first list row. That click must flip the "purr" boolean in the default shared
 * preferences from false to true.
 */
package com.jaldazo.android.neko;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.preference.PreferenceManager;
import android.view.Menu;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class EditPreferencesTest {
	@Test
	public void preferencesOpenFromTheMenuAndItsPurrBoxWritesTheDefaultPreferences() {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		Menu menu = new RoboMenu(activity);
		assertTrue(activity.onCreateOptionsMenu(menu));
		assertTrue(activity.onOptionsItemSelected(menu.findItem(R.id.prefs)));
		// Passes only if the menu used startActivityForResult.
		ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(3, started.requestCode);
		assertEquals(EditPreferences.class.getName(), started.intent.getComponent().getClassName());

		// Building from the captured intent runs the screen as the menu launched it.
		EditPreferences prefs = Robolectric.buildActivity(EditPreferences.class, started.intent).setup().get();
		// Before the click, an unset purr reads as false.
		assertFalse(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("purr", false));
		ListView list = prefs.getListView();
		// The first row is taken to be the purr checkbox, so reordering the preference resource
		// breaks this test.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("purr", false));
	}
}
