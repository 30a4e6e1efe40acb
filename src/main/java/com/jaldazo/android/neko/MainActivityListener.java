package com.jaldazo.android.neko;

/**  Listener that ties game events to the MainActivity.
 *
 */
final class MainActivityListener implements GameEventListener {
	final MainActivity activity;
	/**
	 * Holds the activity; the listener interface has no methods yet.
	 */
	MainActivityListener(MainActivity mainActivity)
    {
		this.activity = mainActivity;
    }
}
