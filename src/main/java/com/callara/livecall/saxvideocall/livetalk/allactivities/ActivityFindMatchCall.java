/*
 * Runs a matchmaking screen. A tap on the find-match area either shows a full-screen ad after a
 * short countdown, or swaps the button row for a searching view and queues an HTTP request for a
 * match. The server host comes from preferences. The "adshownpref" flag makes ad and search take
 * turns across taps. startCall builds a call session for one opponent, publishes it as
 * CallManager.currentSession, sends a push notice and opens ActivitySVideoCall. Each lifecycle
 * hook resets the shared "BUSY" flag to false and cancels a pending ad, and onDestroy also frees
 * the ads and clears user data.
 */
package com.callara.livecall.saxvideocall.livetalk.allactivities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.quickblox.messages.model.QBEnvironment;
import com.quickblox.messages.model.QBEvent;
import com.quickblox.messages.model.QBNotificationType;
import com.quickblox.users.model.QBUser;
import com.callara.livecall.saxvideocall.livetalk.MainApplication;
import com.callara.livecall.saxvideocall.livetalk.R;

import app.call.listeners.BaseCallActivity;
import app.call.listeners.FindMatchPeerRequest;
import app.call.listeners.FindMatchUserRequest;
import app.call.listeners.MatchCallLogErrorListener;
import app.call.listeners.MatchCallSilentErrorListener;
import app.call.listeners.MatchIgnoreResponseListener;
import app.call.listeners.MatchResponseListener;
import app.call.listeners.QbUserDeleteListener;
import app.livetalk.video.chat.core.callbacks.CallEventListener;
import com.callara.livecall.saxvideocall.livetalk.ads.loading.AdCountdown;
import app.chat.core.CallManager;
import app.chat.core.CallStatusStore;
import com.quickblox.core.helper.StringifyArrayList;
import common.net.request.queue.RequestQueues;
import app.chat.core.QbUserData;
import d.e.a.b.v;
import d.e.b.i_2;
import d.e.f.a.e0;

import java.util.ArrayList;
import java.util.Map;

import video.rtc.CallEvents;
import video.rtc.CallSession;
import video.rtc.CallState;

import net.idik.lib.cipher.so.CipherClient;

public class ActivityFindMatchCall extends BaseCallActivity implements CallEventListener {
    /**
     * Holds the last URL built; both the tap handler and onPause overwrite it.
     */
    public String callUrl;
    public QBUser currentUser;
    /**
     * Copied from the "isRunForCall" extra; when true and a session already exists, the activity
     * jumps straight to the call screen.
     */
    public boolean runForCall;
    public CallManager callManager;
    /**
     * Replaced in onCreate by the "qusername" extra, which is null when that extra is absent.
     */
    public String opponentName = " ";
    /**
     * When true, onPause sends a request to the deletevchatUser endpoint.
     */
    public boolean callActive = false;

    public LinearLayout buttonParent;
    public ConstraintLayout findMatchLayout;
    public LinearLayout searchingParent;
    public SharedPreferences.Editor prefsEditor;
    /**
     * Package-private preferences holding "adshownpref" and the "livetalkip" server host.
     */
    public SharedPreferences prefs = null;

    public InterstitialAd interstitialAd;
    /**
     * adHandler and adRunnable keep the pending delayed ad show so onPause and onDestroy can
     * cancel it.
     */
    public Handler adHandler;
    public Runnable adRunnable;
    public LinearLayout adContainer;

    public AdView bannerAd;

    public AdCountdown adCountdown;


    /**
     * Integer.valueOf throws NumberFormatException if opponentId is not numeric. saxNm is passed
     * on only as the "partner_name" extra.
     */
    public void startCall(boolean isVideoCall, String opponentId, String saxNm) {
        ArrayList<Integer> opponents = new ArrayList();
        opponents.add(Integer.valueOf(opponentId));
        CallEvents eventType;
        if (isVideoCall) {
            eventType = CallEvents.QB_CONFERENCE_TYPE_VIDEO;
        } else {
            eventType = CallEvents.QB_CONFERENCE_TYPE_AUDIO;
        }
        CallManager.getInstance(this);
        e0 client = e0.k(getApplicationContext());
        e0.p.a("", new StringBuilder().append("Call createNewSessionWithOpponents").append(opponents.toString())
                .append("conference type=").append(eventType).toString());
        if (opponents.size() <= 0) {
            throw new IllegalStateException("Wrong opponent count");
        }

        CallSession callSession;
        // The call state pairs the logged-in user's id with the single opponent and the chosen
        // audio or video type.
        CallState callState = new CallState(QbUserData.getUserId(), opponents, eventType);
        callSession = new CallSession(client, callState, client.k, client.a_4, client.n);
        client.m.put(callSession.state.sessionId, callSession);
        // Publishing the session here is what lets onCreate and onNewIntent reopen the call screen
        // later.
        CallManager.currentSession = callSession;

        String callString = getString(R.string.text_push_notification_message);
        // currentUser must be non-null here; onCreate loads it from prefsHelper.
        String userName = currentUser.getFullName();
        // The push text is a string resource formatted with the caller's full name.
        String messagePush = String.format(callString, userName);
        QBEvent qbEvent = new QBEvent();
        qbEvent.setNotificationType(QBNotificationType.PUSH);
        qbEvent.setEnvironment(QBEnvironment.DEVELOPMENT);
        qbEvent.setMessage(messagePush);
        // The push goes to the same ids as the call's opponents.
        qbEvent.setUserIds(new StringifyArrayList<Integer>(opponents));
        // No callback is given, so the call screen opens without waiting for the push to finish.
        d.e.d.a.a(qbEvent).performAsync(null);

        Intent intent = new Intent(this, ActivitySVideoCall.class);
        intent.putExtra("conversation_reason", false);
        intent.putExtra("partner_name", saxNm);
        startActivity(intent);
        new StringBuilder().append("conferenceType = ").append(eventType);
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The keep-screen-on flag is added before super.onCreate, so it applies from the first
        // frame.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activityfindmatchcall);

        // Registers itself app-wide; onDestroy clears this only if it still points at this
        // instance.
        MainApplication.instance.findMatchActivity = this;
        findMatchLayout = findViewById(R.id.find_match);

        buttonParent = (LinearLayout) findViewById(R.id.button_parent);
        searchingParent = (LinearLayout) findViewById(R.id.searching_parent);


        Bundle intent = getIntent().getExtras();
        if (intent != null) {
            // runForCall stays false when the intent has no extras.
            runForCall = intent.getBoolean("isRunForCall");
        }

        currentUser = prefsHelper.getQbUser();

        callManager = CallManager.getInstance(getApplicationContext());

        SharedPreferences sharedPreferences = prefsHelper.preferences;
        Map<String, ?> allEntries = sharedPreferences.getAll();
        Object current_room_name = allEntries.get("current_room_name");
        if (current_room_name == null) {
            current_room_name = "";
        }
        // A missing "current_room_name" gives an empty title; a stored non-String value would
        // throw ClassCastException on this cast.
        String chatDialog = (String) current_room_name;

        String userFullName = "";
        if (prefsHelper.getQbUser() != null) {
            userFullName = prefsHelper.getQbUser().getFullName();
        }
        if (actionBar != null) {
            actionBar.setTitle(chatDialog);
        }

        // With no saved user the subtitle is formatted with an empty name.
        String subTitle = String.format(getString(R.string.subtitle_text_logged_in_as), userFullName);
        if (actionBar != null) {
            actionBar.setSubtitle(subTitle);
        }
        prefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);
        prefsEditor = this.prefs.edit();

        // Resetting the flag means the first tap after creation tries the ad path.
        prefsEditor.putBoolean("adshownpref", false);
        prefsEditor.apply();

        if (runForCall) {
            if (CallManager.currentSession != null) {
                ActivitySVideoCall.start(ActivityFindMatchCall.this, true);
            }
        }

        // The interstitial starts loading at once so it may be ready by the first tap; these empty
        // callbacks are replaced once the ad is shown.
        this.interstitialAd = new InterstitialAd(this, getResources().getString(R.string.fb_fullscreen_ad_unit));
        this.interstitialAd.loadAd();
        this.interstitialAd.setAdListener(new InterstitialAdListener() {
                                              @Override
                                              public void onInterstitialDisplayed(Ad ad) {
                                              }

                                              @Override
                                              public void onInterstitialDismissed(Ad ad) {
                                              }

                                              @Override
                                              public void onError(Ad ad, AdError error) {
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
                                          });

        this.adContainer = findViewById(R.id.fabbancontainer);
        this.bannerAd = new AdView(this, getResources().getString(R.string.fb_banner_ad_unit), AdSize.BANNER_HEIGHT_90);
        this.bannerAd.loadAd();
        // The banner joins the container only after it loads; removeAllViews keeps a repeat load
        // from adding it twice.
        this.bannerAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded(Ad ad) {

                adContainer.removeAllViews();
                adContainer.setVisibility(View.VISIBLE);
                adContainer.addView(bannerAd);

            }

            @Override
            public void onError(Ad ad, AdError error) {

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });

        this.getApplicationContext();
        // Call events are delivered to this activity through a static listener field.
        QbUserData.callEventListener = this;

        // The tap handler searches only while "BUSY" reads false, so it is cleared here.
        CallStatusStore.putBoolean("BUSY", false, this);

        try {
            opponentName = getIntent().getStringExtra("qusername");
        } catch (Exception e) {
            e.printStackTrace();
        }

        findMatchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Example with the ad loaded. Tap 1 sees false, shows the countdown and returns;
                // 2250 ms later the ad is shown and the flag becomes true. Tap 2 sees true, resets
                // it to false and falls through to the search. Tap 3 shows the ad again.
                boolean adstatus = prefs.getBoolean("adshownpref", false);


                if (adstatus) {
                    prefsEditor.putBoolean("adshownpref", false);
                    prefsEditor.commit();

                } else {
                    // If the ad has not loaded, the tap goes straight to the search.
                    if (interstitialAd != null && interstitialAd.isAdLoaded()) {

                        // show a short countdown before the interstitial appears
                        adCountdown = new AdCountdown(ActivityFindMatchCall.this);
                        // The countdown cannot be dismissed by the user; only the runnable,
                        // onPause or onDestroy close it.
                        adCountdown.cancelable = false;
                        adCountdown.show();

                        adHandler = new Handler();
                        adRunnable = new Runnable() {
                            @Override
                            public void run() {

                                if (adCountdown != null) {
                                    adCountdown.dismiss();
                                }

                                interstitialAd.show();

                                // The new listener reloads the interstitial after it is dismissed,
                                // so a later tap can show another.
                                interstitialAd.setAdListener(new InterstitialAdListener() {
                                    @Override
                                    public void onInterstitialDisplayed(Ad ad) {
                                    }

                                    @Override
                                    public void onInterstitialDismissed(Ad ad) {
                                        interstitialAd.loadAd();
                                    }

                                    @Override
                                    public void onError(Ad ad, AdError error) {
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
                                });

                                // The flag is set only once the ad has actually been shown, and
                                // commit writes it synchronously before the next tap reads it.
                                prefsEditor.putBoolean("adshownpref", true);
                                prefsEditor.commit();

                            }
                        };

                        // The return skips the search for this tap; the search waits for the
                        // following tap.
                        adHandler.postDelayed(adRunnable, 2250);
                        return;
                    }
                }


                // The view swap happens before the network check; onResume swaps the views back.
                buttonParent.setVisibility(View.GONE);
                searchingParent.setVisibility(View.VISIBLE);
                if (MainApplication.instance.isNetworkAvailable()) {
                    CallStatusStore.preferences = getSharedPreferences("VideoChatApp", MODE_PRIVATE);
                    // The default of true means a missing "BUSY" value blocks the request.
                    if (!CallStatusStore.preferences.getBoolean("BUSY", true)) {
                        try {
                            SharedPreferences prefs = getSharedPreferences(
                                    getPackageName(), MODE_PRIVATE);
                            // The host comes from "livetalkip", falling back to CipherClient.ip(),
                            // and is called over plain HTTP on port 8080.
                            String ipAddress = prefs.getString("livetalkip", CipherClient.ip());
                            callUrl = new String("http://"
                                    + ipAddress + ":8080/v1/getvchatUser");
                            // MatchResponseListener handles the reply and
                            // MatchCallLogErrorListener handles errors; both get this activity.
                            RequestQueues.getRequestQueue(ActivityFindMatchCall.this)
                                    .add(new FindMatchUserRequest(
                                            ActivityFindMatchCall.this,
                                            0, callUrl, null,
                                            new MatchResponseListener(ActivityFindMatchCall.this),
                                            new MatchCallLogErrorListener(ActivityFindMatchCall.this)));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    // Without a network connection no request is made and only an alert is shown.
                    MainApplication.instance.showAlert(ActivityFindMatchCall.this, "Internet Requires!", "Internet requires to get connected..", "OK");
                }
            }
        });

    }

    /**
     * Cancels any pending ad show before freeing both ads, so the runnable cannot call show on a
     * destroyed interstitial.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        CallStatusStore.putBoolean("BUSY", false, this);

        if (adHandler != null && adRunnable != null) {
            adHandler.removeCallbacks(adRunnable);
        }

        if (adCountdown != null) {
            adCountdown.dismiss();
        }
        interstitialAd.destroy();
        bannerAd.destroy();
        if (MainApplication.instance.findMatchActivity == this) {
            MainApplication.instance.findMatchActivity = null;
        }

        // Any exception here, such as a null currentUser, is caught so the last call still runs.
        try {
            QbUserData.clear(getApplicationContext());
            int id = this.currentUser.getId();
            new v(new QBUser(id)).performAsync(new QbUserDeleteListener(ActivityFindMatchCall.this));

        } catch (Exception e) {
            e.printStackTrace();
        }
        i_2.j().h();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            runForCall = bundle.getBoolean("isRunForCall");
            if (runForCall) {
                if (CallManager.currentSession != null) {
                    ActivitySVideoCall.start(ActivityFindMatchCall.this, true);
                }
            }
        }
    }

    /**
     * Cancelling the runnable stops the ad from appearing after the screen is left; "adshownpref"
     * stays false, so the next tap tries the ad again.
     */
    @Override
    public void onPause() {
        super.onPause();
        CallStatusStore.putBoolean("BUSY", false, this);
        if (adHandler != null && adRunnable != null) {
            adHandler.removeCallbacks(adRunnable);
        }

        if (adCountdown != null) {
            adCountdown.dismiss();
        }

        // The request goes to the deletevchatUser endpoint on the same host;
        // MatchIgnoreResponseListener receives the reply and MatchCallSilentErrorListener receives
        // errors.
        if (callActive) {
            try {
                SharedPreferences prefs = getSharedPreferences(
                        getPackageName(), MODE_PRIVATE);
                String ipAddress = prefs.getString("livetalkip", CipherClient.ip());
                callUrl = new String("http://"
                        + ipAddress + ":8080/v1/deletevchatUser");
                RequestQueues.getRequestQueue(this)
                        .add(new FindMatchPeerRequest(
                                ActivityFindMatchCall.this,
                                0, callUrl, null,
                                new MatchIgnoreResponseListener(ActivityFindMatchCall.this),
                                new MatchCallSilentErrorListener(ActivityFindMatchCall.this)));

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Hands each click to its listener together with the span, so the listener can read url. With
     * a null listener a click does nothing.
     */
    public static class TermsLinkSpan extends ClickableSpan {

        public String url;
        public SpanClickListener listener;

        public TermsLinkSpan(String url, SpanClickListener listener) {
            this.url = url;
            this.listener = listener;
        }

        @Override
        public void onClick(View widget) {
            if (listener != null) {
                listener.clicked(this);
            }
        }

        public interface SpanClickListener {
            void clicked(TermsLinkSpan span);
        }

    }

    /**
     * Copies the text and replaces each URLSpan with a TermsLinkSpan over the same range and
     * flags, so link clicks go to the listener. Example: a URLSpan on "terms" covering 4..9
     * becomes a TermsLinkSpan on 4..9 carrying the same URL. The spans are collected into an array
     * first, so removing them during the loop is allowed.
     */
    public static Spannable makeLinksClickable(Spanned text, TermsLinkSpan.SpanClickListener listener) {
        SpannableString ss = new SpannableString(text);
        URLSpan[] spans = ss.getSpans(0, ss.length(), URLSpan.class);

        for (URLSpan span : spans) {
            int start = ss.getSpanStart(span);
            int end = ss.getSpanEnd(span);
            int flags = ss.getSpanFlags(span);
            ss.removeSpan(span);
            ss.setSpan(new TermsLinkSpan(span.getURL(), listener), start, end, flags);
        }

        return ss;
    }

    /**
     * Returning to the screen clears "BUSY" and shows the button row again in place of the
     * searching view.
     */
    @Override
    public void onResume() {
        super.onResume();
        CallStatusStore.putBoolean("BUSY", false, this);
        searchingParent.setVisibility(View.GONE);
        buttonParent.setVisibility(View.VISIBLE);
    }
}
