package com.callara.livecall.saxvideocall.livetalk.ads.loading;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;
import android.widget.TextView;

/**
 * The short "loading ad" dialog shown for a moment before an interstitial. Callers set
 * cancelable to false so it stays up until they dismiss it.
 */
public class AdCountdown extends Dialog {
    public boolean cancelable = true;

    public AdCountdown(Activity activity) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        TextView text = new TextView(activity);
        text.setText("Loading ad...");
        text.setPadding(48, 48, 48, 48);
        setContentView(text);
    }

    @Override
    public void show() {
        setCancelable(cancelable);
        super.show();
    }
}
