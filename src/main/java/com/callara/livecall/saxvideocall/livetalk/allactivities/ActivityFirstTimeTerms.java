/*
 * Shows the first-run terms screen. It loads the bundled terms HTML into a WebView and requires
 * both checkboxes to be ticked before acceptance. Accepting stores tncapplied as true, opens
 * ActivityMainCallNChat and closes this screen. Tapping either paragraph toggles its checkbox, and
 * links in the overview text open ActivityTermsofService.
 */
package com.callara.livecall.saxvideocall.livetalk.allactivities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.callara.livecall.saxvideocall.livetalk.R;

import net.igenius.customcheckbox.CustomCheckBox;

public class ActivityFirstTimeTerms extends AppCompatActivity {

    public RelativeLayout firstParagraph,secondParagraph;
    public Button acceptButton;
    public CustomCheckBox firstCheckBox,secondCheckBox;
    public WebView termsWebView;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activityfirsttimeterms);

        termsWebView = findViewById(R.id.termsweb);
        firstParagraph = findViewById(R.id.first_par);
        secondParagraph = findViewById(R.id.second_par);
        acceptButton = findViewById(R.id.accept_button);
        firstCheckBox = findViewById(R.id.first_check);
        secondCheckBox = findViewById(R.id.second_check);

        // The page comes from the app's assets folder, not from the network.
        termsWebView.loadUrl("file:///android_asset/termsofservice.html");
        termsWebView.getSettings().setJavaScriptEnabled(true);
        termsWebView.getSettings().setSaveFormData(true);
        termsWebView.getSettings().setBuiltInZoomControls(false);
        termsWebView.setWebViewClient(new TermsWebViewClient());

        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both boxes must be checked, and either one missing gives only a toast.
                if (firstCheckBox.isChecked() && secondCheckBox.isChecked()) {
                    // apply writes the flag in the background. The value is already visible in
                    // memory to any later read.
                    getSharedPreferences(getPackageName(),
                            MODE_PRIVATE).edit().putBoolean("tncapplied", true).apply();

                    ActivityMainCallNChat.launch(ActivityFirstTimeTerms.this);
                    // Finishing removes the terms screen from the back stack, so Back from the
                    // main screen does not return here.
                    ActivityFirstTimeTerms.this.finish();
                } else {
                    Toast.makeText(ActivityFirstTimeTerms.this.getApplicationContext(), "Check above options to continue", Toast.LENGTH_SHORT).show();
                }
            }
        });

        firstParagraph.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the whole paragraph flips its checkbox, so the user need not hit the
                // small box itself.
                firstCheckBox.setChecked(!firstCheckBox.isChecked(), true);
            }
        });

        secondParagraph.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                secondCheckBox.setChecked(!secondCheckBox.isChecked(), true);
            }
        });

        TextView overviewText = findViewById(R.id.overview_service);
        overviewText.setMovementMethod(LinkMovementMethod.getInstance());
        // The cast needs the layout text to be a Spanned, such as text with markup; plain String
        // text would throw ClassCastException. Every link span in it opens the terms-of-service
        // screen.
        overviewText.setText(ActivityFindMatchCall.makeLinksClickable((Spanned) overviewText.getText(), new ActivityFindMatchCall.TermsLinkSpan.SpanClickListener() {
            @Override
            public void clicked(ActivityFindMatchCall.TermsLinkSpan span) {
                startActivity(new Intent(ActivityFirstTimeTerms.this, ActivityTermsofService.class));
            }
        }));

    }


    /**
     * Only the URL override changes behavior. The other three callbacks just call the superclass.
     */
    public class TermsWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // Loading the URL in the same view and returning true keeps link taps inside this
            // WebView instead of handing them to another app.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

    }
}
