/*
 * Reads an HTML page from a raw resource and shows it in a WebView inside a dialog. The
 * constructor stores its context in a static field, and both `readAboutText` and
 * `AboutWebViewClient` read that field, so a dialog must be constructed before either of them
 * runs.
 */
package com.jaldazo.android.neko;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.webkit.WebView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public final class AboutDialog extends Dialog {
	/**
	 * Shared by every instance; each new dialog overwrites it, so the most recently constructed
	 * dialog's context is the one used.
	 */
	static Context context = null;
	
	public AboutDialog(Context c) {
		super(c);
		context = c;
	}

	/**
	 * `readLine` strips line terminators, so lines are joined with no separator; for example
	 * "<p>a" and "b</p>" become "<p>ab</p>". Returns null on an `IOException`, and the reader is
	 * closed in both cases.
	 */
	private static String readAboutText() {
		Resources r = context.getResources();
		InputStream stream = r.openRawResource(R.raw.about_neko);
		InputStreamReader in = new InputStreamReader(stream);
		BufferedReader br = new BufferedReader(in);
		String line;
		StringBuilder aboutText = new StringBuilder();
		try{ 
			
			while((line = br.readLine()) !=null)  { 
				aboutText.append(line);
			}
		}	
		catch (IOException e)  { return null;	}
		finally { try { br.close(); } catch (IOException e) { } }
		return aboutText.toString() ; 
	}

	/** Show the about text in the web view. */
	@Override
	public final void onCreate(Bundle savedInstanceState) { 
		setContentView(R.layout.help);
		WebView aboutText = findViewById(R.id.helpView);
		// The client is installed before the page loads, so every link tap in the page goes
		// through it.
		aboutText.setWebViewClient(new AboutWebViewClient(this));
		aboutText.loadData(readAboutText(),"text/html; charset=utf-8","utf-8");
	
	}
}
