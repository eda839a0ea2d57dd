/*
 * A name that is blank after trimming, or an empty country, shows an alert and stops. With a
 * loaded interstitial, a non-cancelable countdown is shown and AdThenSaveRunnable runs 2250 ms
 * later; it shows the ad, and AdDismissListener saves and finishes on dismissal. Otherwise the
 * three preferences are written at once and the activity finishes.
 */
package com.callara.livecall.saxvideocall.livetalk.allactivities;

import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.callara.livecall.saxvideocall.livetalk.MainApplication;

import common.util.AppUtils;
import com.callara.livecall.saxvideocall.livetalk.ads.loading.AdCountdown;

/** validates the profile, then saves it, showing a loaded facebook interstitial first **/
public class SaveClickListener implements View.OnClickListener {

    public final ChatActivityUserInfo activity;

    public SaveClickListener(final ChatActivityUserInfo activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View v) {
        // The untrimmed text is saved, e.g. " Sam " passes the check and is stored with its
        // spaces.
        final String name = activity.userNameEdit.getText().toString();


        if (TextUtils.isEmpty(name.trim())) {
            MainApplication.instance.showAlert(activity,"Enter Name","Enter your original Name to create profile","OK");

            return;
        }


        if(TextUtils.isEmpty(activity.country)){
            MainApplication.instance.showAlert(activity,"Select Country","Select your country where do you belong in","OK");

            return;
        }

        if (null != activity.interstitialAd &&
                activity.interstitialAd.isAdLoaded()) {

            activity.countdown = new AdCountdown(activity);
            activity.countdown.cancelable = false;
            activity.countdown.show();

            activity.handler = new Handler();
            activity.delayedSave = new AdThenSaveRunnable(this, name);
            activity.handler.postDelayed(activity.delayedSave, 2250L);

        } else {
            AppUtils.setPref(activity,"nm",name);
            AppUtils.setPref(activity,"gndr",activity.gender+"");
            AppUtils.setPref(activity,"ctr",activity.country+"");
            activity.finish();
        }


    }
}
