/*
 * Runs the find-a-match screen. It rebinds the shared socket's events, asks for camera and
 * microphone access, loads a banner and an interstitial ad, and on a tap of the find button either
 * shows the interstitial or asks the server for a paired user. The adshownpref flag, reset in
 * onCreate, makes taps alternate between an ad and a search whenever an interstitial is loaded.
 * The screen registers itself as the SocketClient message handler, so an incoming offer opens
 * MainVCallActivity through launchCallActivity. onPause and onDestroy cancel any pending ad
 * display, and onDestroy also releases the ads and the handler registration.
 */
package com.callara.livecall.saxvideocall.livetalk.allactivities;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.karumi.dexter.Dexter;
import com.callara.livecall.saxvideocall.livetalk.MainApplication;
import com.callara.livecall.saxvideocall.livetalk.R;

import com.callara.livecall.saxvideocall.livetalk.ViewIds;
import com.callara.livecall.saxvideocall.livetalk.ads.loading.AdCountdown;
import app.livetalk.video.call.core.messaging.SocketMessageListener;

import app.livetalk.video.call.core.listeners.CallPermissionsListener;
import app.call.listeners.MatchNewUserRequest;
import app.call.listeners.MatchNewResponseListener;
import app.call.listeners.ErrorLogListener;
import app.call.listeners.MatchNewUidRequest;
import app.call.listeners.NoOpResponseListener;
import app.call.listeners.NoOpErrorListener;

import app.socket.SocketClient;

import common.net.request.queue.RequestQueues;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

import net.idik.lib.cipher.so.CipherClient;

import app.socket.SocketEventHandler;

public final class ActivityFindMatchNewCall extends AppCompatActivity implements SocketMessageListener {
    /**
     * Cleared by launchCallActivity; when true, onPause asks the server to delete this user's
     * entry.
     */
    public boolean callActive;
    public SharedPreferences prefs;

    public SharedPreferences.Editor prefsEditor;
    public String selfUsername;
    public InterstitialAd interstitialAd;
    public AdView bannerAdView;

    /**
     * The countdown dialog, handler and runnable exist only after a tap that schedules an ad, so
     * onPause and onDestroy null-check them before use.
     */
    public AdCountdown adCountdown;
    public Handler handler;
    public Runnable showAdRunnable;
    /**
     * Maps view ids to views for findCachedView. It is created lazily on the first lookup.
     */
    public HashMap viewCache;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activityfindmatchcall);
        prefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);
        prefsEditor = prefs.edit();
        // Each new instance starts with the flag false, so the first tap tries to show an ad.
        prefsEditor.putBoolean("adshownpref", false);
        prefsEditor.apply();

        SocketClient socketClient = SocketClient.Companion.getInstance();
        if (socketClient.socket != null) {
            // the handlers of an earlier instance of this screen are dropped, so each event has one
            socketClient.socket.off();
            // Each event name gets its own SocketEventHandler, told apart by index 0 to 8 and
            // bound to the same client.
            socketClient.socket.on("connect", new SocketEventHandler(0, socketClient));
            socketClient.socket.on("disconnect", new SocketEventHandler(1, socketClient));
            socketClient.socket.on("newcall", new SocketEventHandler(2, socketClient));
            socketClient.socket.on("offer", new SocketEventHandler(3, socketClient));
            socketClient.socket.on("candidate", new SocketEventHandler(4, socketClient));
            socketClient.socket.on("answer", new SocketEventHandler(5, socketClient));
            socketClient.socket.on("reject", new SocketEventHandler(6, socketClient));
            socketClient.socket.on("readyforcall", new SocketEventHandler(7, socketClient));
            socketClient.socket.on("new_message", new SocketEventHandler(8, socketClient));
        }

        // Routes socket messages to onMessageReceived. onDestroy clears this only if it still
        // points at this instance.
        SocketClient.Companion.getInstance().handler = this;
        // Camera and microphone are requested together, and the result goes to
        // CallPermissionsListener.
        Dexter.withActivity(this).withPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO).withListener(new CallPermissionsListener()).check();

        //facebook

        interstitialAd = new InterstitialAd(this, getResources().getString(R.string.fb_fullscreen_ad_unit));
        interstitialAd.loadAd();
        // InterstitialAdHandler ignores every callback. The tap handler later swaps in a listener
        // that reloads the ad after it is dismissed.
        interstitialAd.setAdListener(new InterstitialAdHandler());

        bannerAdView = new AdView(this, getResources().getString(R.string.fb_banner_ad_unit), AdSize.BANNER_HEIGHT_90);
        bannerAdView.loadAd();
        bannerAdView.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
            }

            // Clearing the container first removes the banner if it was added before, so adding it
            // again does not fail because the view already has a parent.
            @Override
            public void onAdLoaded(Ad ad) {


                ((LinearLayout) findCachedView(ViewIds.fabbancontainer)).removeAllViews();
                ((LinearLayout) findCachedView(ViewIds.fabbancontainer)).setVisibility(View.VISIBLE);
                ((LinearLayout) findCachedView(ViewIds.fabbancontainer)).addView(bannerAdView);

                // Ad loaded callback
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


        try {


            // If the extra is absent, getStringExtra returns null and replaces the single-space
            // value set in the constructor.
            selfUsername = getIntent().getStringExtra("self_username");

        } catch (Exception e) {
            e.printStackTrace();
        }


        ((ConstraintLayout) findCachedView(ViewIds.find_match)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // Example: the first tap reads false, schedules the ad and returns. The second tap
                // reads true, resets the flag to false and searches. The third tap shows an ad
                // again if one is loaded.
                boolean isAdShown = prefs.getBoolean("adshownpref", false);

                if (!isAdShown) {

                    // If no ad is loaded yet, the flag stays false and this tap goes straight on
                    // to the blocked check and the search.
                    if (getInterstitialAd() != null && getInterstitialAd().isAdLoaded()) {

                        adCountdown = new AdCountdown(ActivityFindMatchNewCall.this);
                        adCountdown.cancelable = false;
                        adCountdown.show();

                        handler = new Handler();
                        showAdRunnable = new Runnable() {
                            @Override
                            public void run() {
                                if (adCountdown != null)
                                    adCountdown.dismiss();

                                getInterstitialAd().show();
                                // Replacing the listener after show() means a dismissed ad
                                // triggers a fresh loadAd, so the next ad-turn tap has an ad
                                // ready.
                                getInterstitialAd().setAdListener(new InterstitialAdListener() {
                                    @Override
                                    public void onError(Ad ad, AdError adError) {

                                    }

                                    @Override
                                    public void onAdLoaded(Ad ad) {

                                    }

                                    @Override
                                    public void onAdClicked(Ad ad) {

                                    }

                                    @Override
                                    public void onLoggingImpression(Ad ad) {

                                    }

                                    @Override
                                    public void onInterstitialDisplayed(Ad ad) {

                                    }

                                    @Override
                                    public void onInterstitialDismissed(Ad ad) {
                                        getInterstitialAd().loadAd();
                                    }
                                });
                                prefsEditor.putBoolean("adshownpref", true);
                                // commit writes synchronously, so the next tap reads the updated
                                // flag.
                                prefsEditor.commit();

                            }
                        };

                        // The countdown stays on screen for 2250 ms before the ad appears. onPause
                        // removes this callback if the user leaves sooner.
                        handler.postDelayed(showAdRunnable, 2250L);
                        // An ad tap ends here without searching, and the user must tap again to
                        // look for a match.
                        return;

                    }


                } else {
                    prefsEditor.putBoolean("adshownpref", false);
                    prefsEditor.commit();
                }


                // A blocked account gets the violation alert, and no request is sent.
                boolean amIBlocked = getSharedPreferences(getPackageName(),
                        MODE_PRIVATE).getBoolean("amiblocked", false);

                if (amIBlocked)
                    MainApplication.instance
                            .showAlert(ActivityFindMatchNewCall.this, getResources().
                                            getString(R.string.violation_title),
                                    getResources().getString(R.string.violation_description),
                                    getResources().getString(android.R.string.ok));
                else {
                    ((LinearLayout) findCachedView(ViewIds.button_parent)).setVisibility(View.GONE);

                    ((LinearLayout) findCachedView(ViewIds.searching_parent)).setVisibility(View.VISIBLE);
                    // The button row is hidden and the searching row shown before the request.
                    // onResume restores both.
                    getPairedUser();
                }
            }
        });
    }




    /**
     * Sends the request for a paired user only when the network is available, and otherwise shows
     * an alert. The reply goes to MatchNewResponseListener bound to this activity, and errors go
     * to ErrorLogListener.
     */
    private void getPairedUser() {
        if (MainApplication.instance.isNetworkAvailable()) {
            try {

                SharedPreferences pref = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);

                // The host comes from the livetalkip preference, falling back to
                // CipherClient.ip(). Port 8080 and the endpoint path are fixed.
                String server_address = "http://" + pref.getString("livetalkip", CipherClient.ip()).toString() + ":8080/v1/getwrtcvUser";
                MatchNewUserRequest userListRequest = new MatchNewUserRequest(this, server_address, 0, server_address,
                        null, new MatchNewResponseListener<>(this),
                        ErrorLogListener.INSTANCE);
                // The request is queued on the shared queue for this context and runs
                // asynchronously.
                RequestQueues.getRequestQueue(this).add(userListRequest);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            MainApplication.instance.showAlert(this, "Internet Requires!", "Internet requires to get connected..", "OK");
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Stops a scheduled ad from appearing after the screen has left the foreground.
        if (handler != null && showAdRunnable != null) {
            handler.removeCallbacks(showAdRunnable);
        }

        if (adCountdown != null)
            adCountdown.dismiss();

        if (callActive) {
            try {

                SharedPreferences pref = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);

                // Same host rule as getPairedUser, but this sends the delete endpoint. Its
                // responses and errors are ignored through the no-op listeners.
                String server_address = "http://" + pref.getString("livetalkip", CipherClient.ip()).toString() + ":8080/v1/deletewrtcvUser";

                MatchNewUidRequest uidRequest = new MatchNewUidRequest(this, server_address,
                        0, server_address,
                        null,
                        NoOpResponseListener.INSTANCE,
                        NoOpErrorListener.INSTANCE);
                RequestQueues.getRequestQueue(this).add(uidRequest);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A miss calls findViewById and stores the result. A stored null reads as absent, so an id
     * missing from the layout is looked up again on each call.
     */
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View) this.viewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }

    public final InterstitialAd getInterstitialAd() {
        return interstitialAd;
    }


    /**
     * The ArrayList is created and dropped at once. Only selfUsername gets a starting value here.
     */
    public ActivityFindMatchNewCall() {
        new ArrayList<>();
        this.selfUsername = " ";
    }

    /**
     * Hands the whole message JSON as a string, plus the call type, to the call screen. callActive
     * is cleared first, so a later onPause does not send the delete request.
     */
    public final void launchCallActivity(Class<?> clazz, JSONObject jObject, boolean isVideoCall) {
        callActive = false;
        Intent intent = new Intent(this, clazz);
        intent.putExtra("webrtc_json", jObject.toString());
        intent.putExtra("isVideoCall", isVideoCall);
        startActivity(intent);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        // onDestroy can follow without an onPause that ran after the ad was scheduled, so the
        // callback and dialog are cleared again here.
        if (handler != null && showAdRunnable != null) {
            handler.removeCallbacks(showAdRunnable);
        }

        if (adCountdown != null)
            adCountdown.dismiss();

        interstitialAd.destroy();
        bannerAdView.destroy();
        // Clears the handler only when it is still this instance, so a newer screen's registration
        // stays in place.
        if (SocketClient.Companion.getInstance().handler == this)
            SocketClient.Companion.getInstance().handler = null;
    }

    @Override
    public void onMessageReceived(JSONObject message) {
        try {
            // optString returns an empty string for a missing type, so messages without one are
            // ignored and do not throw.
            if (!message.optString("type").equals("offer"))
                return;


            // getBoolean throws a checked JSONException when isVideo is missing or not boolean.
            // The catch below rethrows it unchecked.
            boolean isVideo = message.getBoolean("isVideo");


            launchCallActivity(MainVCallActivity.class, message, isVideo);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }

    }


    @Override
    public void onResume() {
        super.onResume();
        ((LinearLayout) findCachedView(ViewIds.searching_parent)).setVisibility(View.GONE);
        ((LinearLayout) findCachedView(ViewIds.button_parent)).setVisibility(View.VISIBLE);
    }

    // Rethrows checked exceptions from the JSON accessors without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }


}
