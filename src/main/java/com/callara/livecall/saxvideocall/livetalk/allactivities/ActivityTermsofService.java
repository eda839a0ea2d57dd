/*
 * Shows the bundled termsofservice.html asset in a WebView with JavaScript on, keeping any link
 * taps inside that same WebView, and a back image that behaves like the system back key.
 */
package com.callara.livecall.saxvideocall.livetalk.allactivities;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.callara.livecall.saxvideocall.livetalk.R;

public class ActivityTermsofService extends AppCompatActivity {


    public WebView termsWebView;
    public ImageView back;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activitytermofservice);


        termsWebView = findViewById(R.id.termsweb);
        back = findViewById(R.id.backfromoverview);


        // Loads a local asset from the APK, so no network access is needed for the first page.
        termsWebView.loadUrl("file:///android_asset/termsofservice.html");

        termsWebView.getSettings().setJavaScriptEnabled(true);
        termsWebView.getSettings().setSaveFormData(true);
        termsWebView.getSettings().setBuiltInZoomControls(false);
        // Without this client, tapped links would be handed to an external browser instead of
        // loading here.
        termsWebView.setWebViewClient(new TermsWebViewClient());


        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reuses the default back handling, which closes this activity.
                onBackPressed();
            }
        });

    }


    /**
     * Routes every link back into the same WebView; the page and error callbacks only defer to the
     * defaults.
     */
    public class TermsWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the URL here and returning true tells the WebView the navigation has been
            // handled, so the link stays in this view.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }


        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {

            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
        }
    }
}
