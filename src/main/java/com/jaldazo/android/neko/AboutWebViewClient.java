/*
 * Handles link taps in the about page. A mailto link opens a chooser for a plain-text send intent,
 * addressed to the link's recipient with a fixed subject; any other URL loads in the same WebView.
 * The activity is started through `AboutDialog`'s static context.
 */
package com.jaldazo.android.neko;

import android.content.Intent;
import android.net.MailTo;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/** Class used to overide the behavior of the About WebView to permit interactions with Email client of deviec. */
final class AboutWebViewClient extends WebViewClient { 
    final AboutDialog dialog;
    
    AboutWebViewClient(AboutDialog dialog) {
            this.dialog = dialog;
    }

	@Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The prefix check is case-sensitive.
            if (url.startsWith("mailto:")) { 
            	MailTo m = MailTo.parse(url);
            	Intent send = new Intent(Intent.ACTION_SEND);
            	send.setType("text/plain");
            	// `EXTRA_EMAIL` takes an array of addresses, so the single recipient is wrapped in
            	// one.
            	send.putExtra(Intent.EXTRA_EMAIL,new String[] {m.getTo()});
            	send.putExtra(Intent.EXTRA_SUBJECT, "Neko feedback");
            	AboutDialog.context.startActivity(Intent.createChooser(send, "Send feedback ..."));
            } else {
                    view.loadUrl(url);
            }

            // Returning true in both branches tells the WebView that the app handled the URL
            // itself.
            return true;
    }
}
