/*
 * Completes the profile save once the interstitial shown by AdThenSaveRunnable is closed. It
 * writes the name captured at click time, plus the activity's current gender and country, to the
 * same "nm", "gndr" and "ctr" preferences that SaveClickListener writes directly when no ad is
 * loaded, then finishes the activity. Every other ad callback is empty, so on this path the
 * profile is saved only through a dismissal.
 */
package com.callara.livecall.saxvideocall.livetalk.allactivities;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;

import common.util.AppUtils;

public class AdDismissListener implements InterstitialAdListener {
    public final AdThenSaveRunnable runnable;

    public AdDismissListener(AdThenSaveRunnable runnable) {
        this.runnable = runnable;
    }

    //after dismissing and moving onwards, we save the name
    @Override
    public void onInterstitialDismissed(final Ad ad) {
        AppUtils.setPref(runnable.saveListener.activity,"nm",runnable.name);
        AppUtils.setPref(runnable.saveListener.activity,"gndr",runnable.saveListener.activity.gender+"");
        AppUtils.setPref(runnable.saveListener.activity,"ctr",runnable.saveListener.activity.country+"");
        runnable.saveListener.activity.finish();
    }

    @Override
    public void onAdLoaded(final Ad ad) {

    }

    @Override
    public void onAdClicked(final Ad ad) {

    }

    @Override
    public void onError(final Ad ad, final AdError adError) {

    }

    @Override
    public void onLoggingImpression(final Ad ad) {

    }

    @Override
    public void onInterstitialDisplayed(final Ad ad) {

    }
}
