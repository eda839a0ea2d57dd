/*
 * Runs the home screen, which leads to a video call path or a chat inbox path, each optionally
 * preceded by a full-screen interstitial ad. On a tap, the video path first checks camera,
 * microphone and phone-state permissions. If an ad is loaded, a non-cancelable countdown dialog
 * shows for 2250 ms, then the ad appears, and closing it reloads the ad and opens the target
 * screen; otherwise the target opens at once. onCreate also starts loading the ad and sends a
 * request built from the "livetalkip" preference that ActivitySplash writes, saving the reply's
 * "error" flag as "amiblocked". handler, showAdTask and adHelper are shared by the click handlers
 * and onPause/onDestroy, which cancel a pending ad and close the countdown.
 */
package com.callara.livecall.saxvideocall.livetalk.allactivities;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.callara.livecall.saxvideocall.livetalk.R;
import com.callara.livecall.saxvideocall.livetalk.ads.loading.AdCountdown;
import app.call.listeners.BaseCallActivity;
import app.call.listeners.CancelDialogListener;
import app.call.listeners.OpenSettingsListener;
import app.chat.data.ChatApp;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import common.net.request.queue.RequestQueues;

import java.util.HashMap;
import java.util.Map;

import net.idik.lib.cipher.so.CipherClient;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityMainCallNChat extends BaseCallActivity {

    /**
     * Created and first loaded in onCreate; both click handlers read isAdLoaded() to decide
     * whether an ad comes before navigation.
     */
    public InterstitialAd interstitialAd;
    /**
     * Countdown dialog for the latest tap; onPause and onDestroy dismiss it so it does not outlive
     * the screen.
     */
    public AdCountdown adHelper;

    /**
     * Handler and task of the most recent tap; each tap replaces both, so the lifecycle methods
     * can cancel only the latest pending task.
     */
    public Handler handler;
    public Runnable showAdTask;

    /**
     * Stays null if building the address in onCreate throws.
     */
    public String blockCheckUrl;


    /**
     * Permission prompts are requested only while this is -1.
     */
    public int permissionState = -1;


    /**
     * Returns true only when all three permissions are granted (or the platform is below M); when
     * they are not and permissionState is -1 it also fires the system prompt, whose answer arrives
     * later in onRequestPermissionsResult.
     */
    public static boolean checkPermissions(ActivityMainCallNChat chat, Activity activity) {
        boolean hasMicPermission;
        boolean hasCamPermission;
        boolean hasPhoneStatePermission;

        boolean hasAllPermissions = true;
        // Below M, permissions are granted at install time, so hasAllPermissions keeps its initial
        // true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            hasPhoneStatePermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE)
                    == PackageManager.PERMISSION_GRANTED;
            hasCamPermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA)
                    == PackageManager.PERMISSION_GRANTED;
            hasMicPermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO)
                    == PackageManager.PERMISSION_GRANTED;

            hasAllPermissions = hasPhoneStatePermission && hasCamPermission && hasMicPermission;
        }




            if (!hasAllPermissions) {
                if (chat.permissionState == -1) {
                    // Request code 3 is the case onRequestPermissionsResult handles.
                    ActivityCompat.requestPermissions(
                            activity,
                            new String[]{
                                    Manifest.permission.READ_PHONE_STATE,
                                    Manifest.permission.CAMERA,
                                    Manifest.permission.RECORD_AUDIO,
                            },
                            3
                    );
                }
                // Returns false even right after prompting, because the grant arrives
                // asynchronously; the user has to tap the button again once it is granted.
                return false;
            }

        return true;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activitymaincallnchat);

        Button videoCallButton = findViewById(R.id.videocall);
        Button messageChatButton = findViewById(R.id.messagechat);


        videoCallButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only the video path needs permissions; the chat button below skips this check.
                if (!checkPermissions(ActivityMainCallNChat.this, ActivityMainCallNChat.this)) {
                    return;
                }

                // With no loaded ad, the ad steps are skipped entirely and the call flow starts
                // directly.
                if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                    adHelper = new AdCountdown(ActivityMainCallNChat.this);
                    // Non-cancelable so the countdown cannot be dismissed before the ad is shown.
                    adHelper.cancelable = false;
                    adHelper.show();

                    // A fresh Handler and task each tap overwrite the fields, so onPause removes
                    // only this latest task.
                    handler = new Handler();
                    showAdTask = new Runnable() {
                        @Override
                        public void run() {
                            if (adHelper != null) adHelper.dismiss();
                            // The listener is attached right after show(), replacing the empty one
                            // set in onCreate; its callbacks fire later, when the user closes the
                            // ad.
                            interstitialAd.show();

                            interstitialAd.setAdListener(new InterstitialAdListener() {
                                @Override
                                public void onInterstitialDisplayed(Ad ad) {
                                    // Interstitial displayed callback
                                }

                                @Override
                                public void onInterstitialDismissed(Ad ad) {
                                    // Interstitial dismissed callback
                                    interstitialAd.loadAd();
                                    ActivityAgeInfoCall.start(ActivityMainCallNChat.this);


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
                    // The 2250 ms wait lets the countdown dialog run before the ad appears.
                    handler.postDelayed(showAdTask, 2250);
                }else {
                    ActivityAgeInfoCall.start(ActivityMainCallNChat.this);

                }

            }
        });


        messageChatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Same ad flow as the video button, but the destination is the chat inbox and no
                // permissions are checked.
                if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                    adHelper = new AdCountdown(ActivityMainCallNChat.this);
                    adHelper.cancelable = false;
                    adHelper.show();

                    handler = new Handler();
                    showAdTask = new Runnable() {
                        @Override
                        public void run() {
                            // Closes the countdown before showing the ad so the dialog is not left
                            // on top of it.
                            if (adHelper != null) adHelper.dismiss();
                            interstitialAd.show();

                            interstitialAd.setAdListener(new InterstitialAdListener() {
                                @Override
                                public void onInterstitialDisplayed(Ad ad) {
                                    // Interstitial displayed callback
                                }

                                @Override
                                public void onInterstitialDismissed(Ad ad) {
                                    // Interstitial dismissed callback
                                    interstitialAd.loadAd();

                                    startActivity(new Intent(ActivityMainCallNChat.this, ChatActivityInbox.class));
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
                    handler.postDelayed(showAdTask, 2250);
                }else {
                    startActivity(new Intent(ActivityMainCallNChat.this, ChatActivityInbox.class));

                }

            }
        });


        // The ad unit id comes from the string resource fb_fullscreen_ad_unit.
        interstitialAd = new InterstitialAd(this, getResources().getString(R.string.fb_fullscreen_ad_unit));
        // Create listeners for the Interstitial Ad
        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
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
        };

        interstitialAd.loadAd();

        // This listener only holds until a tap shows the ad, when it is replaced by one that
        // navigates on dismissal.
        interstitialAd.setAdListener(interstitialAdListener);


        try {
            // Uses the address ActivitySplash saved under "livetalkip", falling back to
            // CipherClient.ip() when nothing has been stored yet.
            String serverIp = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("livetalkip", CipherClient.ip());

            // Fixed port 8080 and path, with only the host taken from preferences.
            blockCheckUrl = "http://" + serverIp + ":8080/v1/isUserBlocked2";
        } catch (Exception e) {
            e.printStackTrace();
        }



        // Sent through the shared Volley queue; the reply arrives asynchronously, after onCreate
        // has returned.
        RequestQueues.getRequestQueue(this).add(new JsonObjectRequest(Request.Method.GET, blockCheckUrl, null, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                JSONObject json = (JSONObject) response;
                try {
                    // The reply's "error" boolean is what gets saved as "amiblocked"; if the key
                    // is missing or not a boolean, getBoolean throws and the earlier saved value
                    // stays.
                    boolean isBlocked = json.getBoolean("error");
                    getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit().putBoolean("amiblocked", isBlocked).apply();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or server failures are only logged, leaving any previously saved
                // "amiblocked" unchanged.
                Log.e("HttpClient", "error: " + error.toString());
            }
        }) {
            @Override
            public Map<String, String> getParams() throws AuthFailureError {
                // The parameter map carries ChatApp.uniqueId under the key "uuid".
                HashMap<String, String> params = new HashMap<>();
                params.put("uuid", ChatApp.uniqueId);

                return params;
            }
        });

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 3: {
                // Reads the current grant state directly rather than the grantResults array, so
                // the three permissions are judged together.
                boolean hasMicPermission = ContextCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.RECORD_AUDIO)
                        == PackageManager.PERMISSION_GRANTED;
                boolean hasCamPermission = ContextCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.CAMERA)
                        == PackageManager.PERMISSION_GRANTED;
                boolean hasPhoneStatePermission = ContextCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.READ_PHONE_STATE)
                        == PackageManager.PERMISSION_GRANTED;
                boolean hasAllPermissions = hasPhoneStatePermission && hasCamPermission && hasMicPermission;
                // If any one of the three is still missing, an explanatory dialog is shown whose
                // buttons are handed this activity.
                if (!hasAllPermissions) {
                    androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(ActivityMainCallNChat.this);
                    builder.setTitle("Permissions Access");
                    builder.setMessage("Please allow these permissions for working this app");

                    builder.setPositiveButton("Grant", new OpenSettingsListener(ActivityMainCallNChat.this));

                    builder.setNegativeButton("Cancel", new CancelDialogListener(ActivityMainCallNChat.this));

                    builder.create().show();
                }
                break;
            }

        }
        // Forwarded to the base class for any other request code.
        super.onRequestPermissionsResult(requestCode,permissions,grantResults);
    }



    /**
     * Entry point used by ActivitySplash.goToNextScreen once the terms flag is set.
     */
    public static void launch(Context context) {
        context.startActivity(new Intent(context, ActivityMainCallNChat.class));
    }


    @Override
    public void onBackPressed() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // setCancelable(false) means only Yes or No can close this prompt, and Yes is the only
        // path that finishes the activity.
        builder.setTitle(R.string.app_name)
                .setMessage("Are you sure you want to exit?")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
        builder.create().show();


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops a countdown still waiting to show the ad, so no ad or navigation is triggered
        // after the screen is gone.
        if (handler != null && showAdTask != null) {
            handler.removeCallbacks(showAdTask);

        }
        if (adHelper != null) adHelper.dismiss();
        // Releases the interstitial created in onCreate.
        interstitialAd.destroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen during the 2250 ms countdown cancels that tap; after resuming, the
        // user must tap again.
        if (handler != null && showAdTask != null) {
            handler.removeCallbacks(showAdTask);

        }
        if (adHelper != null) adHelper.dismiss();
    }

    @Override
    public void onResume() {
        super.onResume();

    }




}
