/*
 * Drives a refresh loop of about 100 ms. `scheduleRefresh` posts one delayed message,
 * `handleMessage` calls `activity.refresh()`, and `refresh` schedules again. The loop ends once
 * `running` is false, because then no new message is posted.
 */
package com.jaldazo.android.neko;

import android.os.Handler;
import android.os.Message;

final class RefreshHandler extends Handler {  
    
    final MainActivity activity;
	
    RefreshHandler(MainActivity mainActivity) {
    	this.activity = mainActivity;
   }

    public final void scheduleRefresh() {
        // Dropping any pending message first keeps exactly one loop alive when several lifecycle
        // methods call `refresh`.
        removeMessages(0);
        if(activity.running)
            sendMessageDelayed(obtainMessage(0), 100);
    }

	@Override
    public final void handleMessage(Message message) {
        // Checked again because `running` may have changed during the delay.
        if (activity.running) {
        	activity.refresh();
        }
    }
}
