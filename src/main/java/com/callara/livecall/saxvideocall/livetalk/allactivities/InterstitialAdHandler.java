/*
 * Implements every interstitial ad callback with an empty body, so the find-match screen can
 * attach a listener at creation that ignores load, display, click, impression and error events.
 */
package com.callara.livecall.saxvideocall.livetalk.allactivities;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;

public final class InterstitialAdHandler implements InterstitialAdListener {
    @Override
    public void onAdClicked(Ad ad) {
    }

    @Override
    public void onAdLoaded(Ad ad) {
    }

    @Override
    public void onError(Ad ad, AdError adError) {
    }

    @Override
    public void onInterstitialDismissed(Ad ad) {
    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {
    }

    @Override
    public void onLoggingImpression(Ad ad) {
    }


}
