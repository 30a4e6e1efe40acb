package com.jaldazo.android.neko;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import java.util.ArrayList;

public class MainActivity extends Activity {
	/**
	 * Runs once per tick: schedules the next tick first, then updates the cats only while the
	 * activity is running, so a stopped activity lets the loop die out.
	 */
	final void refresh() {
	    refreshHandler.scheduleRefresh();
	    if(running){
	        catPanel.update();
	    }
	}

	int orientation;
	
	MultiCatPanel catPanel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        catPanel = findViewById(R.id.gamepanel);
        running = true;
    	catPanel.setEventListener(new MainActivityListener(this));
    	
    	// Get the current orientation
    	orientation = getApplicationContext().getResources().getConfiguration().orientation;

    	// Starts the refresh loop; running must already be true, or scheduleRefresh sends nothing.
    	refresh();
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.main_menu, menu);
        return true;
    }
    
    public boolean onOptionsItemSelected (MenuItem item)
    {
    	switch(item.getItemId()) {
	    	case R.id.help:
	    		AboutDialog d = new AboutDialog(this);
	    		d.setTitle("About Neko");
	    		d.show();
	            break;
	    	case R.id.prefs:
		    	Intent openPrefs = new Intent(this, EditPreferences.class);
		    	// Request code 3 has no result handler in this activity.
		    	startActivityForResult(openPrefs, 3);
	        	break;
	    	 
	    	default:  
	    		return super.onOptionsItemSelected(item);
  
    	} 	
    	return true;
    }

    /** Called when going to the background.
     * Stops the refresh loop and clears the stored preferences file.
     */
    @Override
    public void onPause() {
    	boolean saveAndRestore = true;
    	super.onPause();
    	// Clearing running stops the loop: the next handler message sees false and does not
    	// schedule another tick.
    	running=false; // Stops the refresh loop.
    	
    	if(saveAndRestore) { 
    		SharedPreferences p = this.getSharedPreferences("NekoPrefsFile", MODE_PRIVATE);
    		SharedPreferences.Editor e = p.edit();
    		// Empties the whole NekoPrefsFile on every pause; this file is separate from the
    		// default preferences read for the purr setting.
    		e.clear();
    		e.commit();
    	}

    }

    @Override
    protected void onRestart() {
    	super.onRestart();
    	// Restarting the loop needs running set before refresh, since scheduleRefresh checks it.
    	running=true;
    	refresh();
    }

    /** Called if we are restored after being killed while in the background.
     *  Restores the saved cats, if any.
     */
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		boolean saveAndRestore = true;
		if(saveAndRestore) {  
    		// The list holds the cat state records written under "cats" by onSaveInstanceState;
    		// null means none were saved.
    		ArrayList catList =  savedInstanceState.getParcelableArrayList("cats");
    		if(catList != null)
    			catPanel.restoreCats(catList);
    	}
    }

    /** Called to reset the state of the Neko on start-up, or return from the background.
     */
    @Override
    public void onResume() {
    	super.onResume();
    	running=true;
    	refresh();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
    	super.onSaveInstanceState(savedInstanceState);
    	boolean saveAndRestore = true;
    	if(saveAndRestore) {
    		// get_cattery ticks each cat once before saving its state.
    		savedInstanceState.putParcelableArrayList("cats",catPanel.get_cattery());
    		// Saves the orientation read in onCreate, not the current one.
    		savedInstanceState.putInt("orientation", orientation);
    	}
    }
    
    @Override
    protected void onStart() {
    	super.onStart();
    		running=true;
    		refresh();
    	}
    
    
    @Override
    protected void onStop() {
    	super.onStop();
    	running=false;
    	}

    /** Releases the purr's sound pool when the activity goes away. */
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	catPanel.soundPool.release();
    }

	private RefreshHandler refreshHandler = new RefreshHandler(this);
	boolean running = false;
}
