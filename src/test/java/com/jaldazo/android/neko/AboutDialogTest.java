/*
 * Opens the help dialog through MainActivity's options menu before each test, then checks the
 * dialog's WebView. Its title and loaded data must match the raw about resource. A mailto link
 * must become a chooser that wraps a send intent, and any other link must load in the same view.
 * The WebView's shadow records what was loaded and which client is set.
 */
package com.jaldazo.android.neko;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Menu;
import android.webkit.WebView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class AboutDialogTest {
	MainActivity activity;
	WebView view;
	ShadowWebView page;

	@Before
	public void openAbout() {
		// setupActivity runs create, start and resume, so the options menu can be built.
		activity = Robolectric.setupActivity(MainActivity.class);
		Menu menu = new RoboMenu(activity);
		// The menu has to be created before the help item can be found in it, and both calls must
		// report that they handled the request.
		assertTrue(activity.onCreateOptionsMenu(menu));
		assertTrue(activity.onOptionsItemSelected(menu.findItem(R.id.help)));
		// The help item's dialog is the latest one Robolectric has recorded, and the view is
		// looked up in it by id.
		view = (WebView) ShadowDialog.getLatestDialog().findViewById(R.id.helpView);
		page = shadowOf(view);
	}

	@Test
	public void aboutShowsTheAboutPage() {
		assertEquals("About Neko", shadowOf(ShadowDialog.getLatestDialog()).getTitle());
		// lines() drops line breaks and joining() adds none, so this passes only if the page was
		// given the resource text without its newlines.
		String text = new BufferedReader(new InputStreamReader(activity.getResources().openRawResource(R.raw.about_neko)))
				.lines().collect(Collectors.joining());
		assertEquals(text, page.getLastLoadData().data);
	}

	@Test
	public void mailLinkOpensAFeedbackChooserAndOtherLinksLoadInThePage() {
		// Returning true means the client handled the link itself. The started chooser's
		// EXTRA_INTENT must carry the link's address and a fixed subject.
		assertTrue(page.getWebViewClient().shouldOverrideUrlLoading(view, "mailto:neko@example.com"));
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertArrayEquals(new String[] {"neko@example.com"}, send.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals("Neko feedback", send.getStringExtra(Intent.EXTRA_SUBJECT));

		// A web link is also handled by the client, yet it loads in this same view.
		assertTrue(page.getWebViewClient().shouldOverrideUrlLoading(view, "https://example.com/neko"));
		assertEquals("https://example.com/neko", page.getLastLoadedUrl());
	}
}
