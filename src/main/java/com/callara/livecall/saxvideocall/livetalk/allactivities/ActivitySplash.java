/*
 * Shows a full-screen portrait splash that clears stored QbUserData, opens the next screen after
 * 2500 ms and, alongside that, fetches a JSON array config from an address built from
 * CipherClient.adtype(). Each entry with a non-empty "value" has that value parsed as JSON, and
 * its isQB flag, api host and a randomly chosen wbrtc host are saved as "calrtctype", "livetalkip"
 * and "webrtcip" in the app's preferences, which ActivityMainCallNChat later reads. Navigation
 * does not wait for the request to finish.
 */
package com.callara.livecall.saxvideocall.livetalk.allactivities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.callara.livecall.saxvideocall.livetalk.R;
import com.callara.livecall.saxvideocall.livetalk.ui.screens.base.BaseSplashActivity;
import com.callara.livecall.saxvideocall.livetalk.util.StringDecoder;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;

import common.net.request.queue.RequestQueues;
import app.chat.core.QbUserData;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import net.idik.lib.cipher.so.CipherClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivitySplash extends BaseSplashActivity {

    public String configUrl;
    public Handler handler = new Handler();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window feature and fullscreen flags are set before super.onCreate and setContentView,
        // since a title feature cannot be requested once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activitysplash);
        QbUserData.clear(getApplicationContext());

        // Fires after 2500 ms whether or not the config request has answered.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                goToNextScreen(ActivitySplash.this);
            }
        }, 2500);


        try {
            // The string is run through StringDecoder and then Base64 with flag 0 (DEFAULT); any
            // failure is caught and configUrl stays null.
            byte[] decoded = Base64.decode(StringDecoder.decode(CipherClient.adtype()), 0);
            configUrl = new String(decoded, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }



        // Method 0 is GET; the reply must be a JSON array.
        RequestQueues.getRequestQueue(this).add(new JsonArrayRequest(0, configUrl, null, new Response.Listener() {
            @Override
            public void onResponse(Object obj) {

                JSONArray ja = (JSONArray) obj;
                try {
                    for (int i = 0; i < ja.length(); i++) {
                        JSONObject jo = ja.getJSONObject(i);
                        // Entries whose value is an empty string are skipped.
                        if (jo.get("value").toString().equals(""))  continue;


                        // "value" holds a JSON object encoded as a string, so it is parsed a
                        // second time.
                        JSONObject valObj = new JSONObject(jo.get("value").toString());

                        // Only an isQB of 1 stores true; any other number stores false, and a
                        // missing key throws, which ends the loop and skips every later entry.
                        if (String.valueOf(valObj.getInt("isQB")).equals("1")) {
                            getSharedPreferences(getPackageName(), 0).edit().putBoolean("calrtctype", true).apply();
                        } else {
                            getSharedPreferences(getPackageName(), 0).edit().putBoolean("calrtctype", false).apply();
                        }


                        String apiip = valObj.get("api").toString();
                        // Each entry overwrites the same keys, so with several entries the last
                        // one processed wins.
                        getSharedPreferences(getPackageName(),0).edit().putString("livetalkip", apiip).apply();



                        // one of the listed WebRTC servers is picked at random
                        JSONArray rtcip = valObj.getJSONArray("wbrtc");
                        String rtcipaddress = "http://" + rtcip.getString(new Random().nextInt(rtcip.length()))+"/";

                        getSharedPreferences(getPackageName(),0).edit().putString("webrtcip", rtcipaddress).apply();


                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("HttpClient", "error: " + error.toString());
            }
        }) {
            @Override
            public Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<>();
                params.put("key", "RandomVideoCall");
                return params;
            }
        });

    }




    @Override
    public void onDestroy() {
        super.onDestroy();
        // a splash left early opens nothing
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Opens the home screen only if "tncapplied" is true, otherwise the first-run terms screen;
     * the splash then finishes either way.
     */
    public static void goToNextScreen(ActivitySplash activitySplash) {
        if (activitySplash.getSharedPreferences(activitySplash.getPackageName(), 0).getBoolean("tncapplied", false)) {
            ActivityMainCallNChat.launch(activitySplash);
        } else {
            activitySplash.startActivity(new Intent(activitySplash, ActivityFirstTimeTerms.class));
        }
        activitySplash.finish();
    }


}
