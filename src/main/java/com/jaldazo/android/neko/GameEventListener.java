package com.jaldazo.android.neko;

/** 
 * Listener for game events from the cat views.
*/ 
public interface GameEventListener {
	}
