/*
 * Screen where the user picks an age with a number picker. The age is stored as "ageofuser" in
 * preferences named after the package, and the "calrtctype" flag chooses the next screen. When
 * Next is tapped and an interstitial is loaded, a countdown dialog shows for 2250 ms, then the ad.
 * Saving and navigation wait until the ad is dismissed. Without a loaded ad, both happen at once.
 * A banner is added to its container once it loads. onPause and onDestroy cancel the pending
 * countdown.
 */
package com.callara.livecall.saxvideocall.livetalk.allactivities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.shawnlin.numberpicker.NumberPicker;
import com.callara.livecall.saxvideocall.livetalk.R;

import com.callara.livecall.saxvideocall.livetalk.ads.loading.AdCountdown;
import app.call.listeners.BaseCallActivity;

public class ActivityAgeInfoCall extends BaseCallActivity {


    public LinearLayout adContainer;
    public AdView bannerAdView;
    public InterstitialAd interstitialAd;
    public AdCountdown adCountdown;
    public NumberPicker agePicker;
    public ImageView backButton;
    /**
     * Both preference fields are filled at the start of onCreate and used by the click paths.
     */
    public SharedPreferences prefs = null;
    public SharedPreferences.Editor prefsEditor;


    public Handler delayHandler;
    public Runnable delayedRunnable;

    @SuppressLint("RestrictedApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activityageinfocall);

        prefs = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        adContainer = findViewById(R.id.fabbancontainer);
        interstitialAd = new InterstitialAd(this, getResources().getString(R.string.fb_fullscreen_ad_unit));
        interstitialAd.loadAd();
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial displayed callback
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed

            }


            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }
        });

        bannerAdView = new AdView(ActivityAgeInfoCall.this, getResources().getString(R.string.fb_banner_ad_unit), AdSize.BANNER_HEIGHT_90);
        bannerAdView.loadAd();
        bannerAdView.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Clearing the container first means a repeat load does not add the banner twice
                // or re-add a view that already has a parent.
                adContainer.removeAllViews();
                adContainer.setVisibility(View.VISIBLE);
                adContainer.addView(bannerAdView);
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });

        findViewById(R.id.nextfromage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // agePicker is assigned later in onCreate, but a click can only arrive after
                // onCreate returns, so the picker is set by then.
                if (null != interstitialAd && interstitialAd.isAdLoaded()) {

                    adCountdown = new AdCountdown(ActivityAgeInfoCall.this);
                    adCountdown.cancelable = false;
                    adCountdown.show();
                    delayHandler = new Handler();
                    delayedRunnable = new Runnable() {
                        @Override
                        public void run() {
                            if (adCountdown != null) {
                                adCountdown.dismiss();
                            }
                            interstitialAd.show();
                            // The listener set here replaces the one from onCreate, so only
                            // dismissals of an ad shown by this button save and navigate.
                            interstitialAd.setAdListener(new InterstitialAdListener() {
                                @Override
                                public void onInterstitialDisplayed(Ad ad) {
                                    // Interstitial displayed callback
                                }

                                @Override
                                public void onInterstitialDismissed(Ad ad) {
                                    // Reloading right after dismissal lets the next tap on Next
                                    // show an ad again.
                                    interstitialAd.loadAd();
                                    prefsEditor.putInt("ageofuser", agePicker.getValue());
                                    prefsEditor.apply();
                                    // The flag is read fresh from preferences on each call, so a
                                    // change elsewhere takes effect on the next tap.
                                    if (getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getBoolean("calrtctype", false)) {
                                        ActivityUserCreateCall.launch(ActivityAgeInfoCall.this);
                                    } else {
                                        startActivity(new Intent(ActivityAgeInfoCall.this, ActivityUserConnection.class));
                                    }
                                    // Interstitial ad dismissed callback
                                }

                                @Override
                                public void onError(Ad ad, AdError adError) {
                                    // Ad error callback
                                }

                                @Override
                                public void onAdLoaded(Ad ad) {
                                    // Interstitial ad is loaded and ready to be displayed

                                }

                                @Override
                                public void onAdClicked(Ad ad) {
                                    // Ad clicked callback
                                }

                                @Override
                                public void onLoggingImpression(Ad ad) {
                                    // Ad impression logged callback
                                }
                            });
                        }
                    };

                    // The countdown stays up for 2.25 seconds before the ad appears. If onPause
                    // removes this runnable first, neither the ad nor the navigation happens, and
                    // the user must tap again.
                    delayHandler.postDelayed(delayedRunnable, 2250);
                } else {
                    // apply() updates the in-memory preferences at once and writes to disk in the
                    // background, so the next screen can read the age straight away.
                    prefsEditor.putInt("ageofuser", agePicker.getValue());
                    prefsEditor.apply();
                    if (getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getBoolean("calrtctype", false)) {
                        ActivityUserCreateCall.launch(ActivityAgeInfoCall.this);
                    } else {
                        startActivity(new Intent(ActivityAgeInfoCall.this, ActivityUserConnection.class));
                    }
                }
            }
        });

        agePicker = findViewById(R.id.number_picker);
        backButton = findViewById(R.id.back_nav);


        // Shows the saved age, or 22 when none has been stored yet.
        agePicker.setValue(prefs.getInt("ageofuser", 22));

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (delayHandler != null && delayedRunnable != null) {
            // Removing the runnable stops it from showing an ad or starting an activity after this
            // screen is gone.
            delayHandler.removeCallbacks(delayedRunnable);
        }

        if (adCountdown != null) adCountdown.dismiss();

        // Both ad objects are created in onCreate, so they are non-null here.
        interstitialAd.destroy();
        bannerAdView.destroy();
    }

    @Override
    public void onPause() {
        super.onPause();

        if (delayHandler != null && delayedRunnable != null) {
            delayHandler.removeCallbacks(delayedRunnable);
        }
        // Leaving the screen dismisses the countdown together with its pending ad, so the dialog
        // is not left attached to a paused activity.
        if (adCountdown != null) adCountdown.dismiss();

    }

    /**
     * Launches this screen from any context; a non-activity context may need
     * FLAG_ACTIVITY_NEW_TASK, which is not added here.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, ActivityAgeInfoCall.class));
    }
}
