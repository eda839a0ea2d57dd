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

import d.a.b.q;
import d.a.b.u;
import d.a.b.w.g_2;
import d.d.b.q.e_2;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import net.idik.lib.cipher.so.CipherClient;

public class ActivitySplash extends BaseSplashActivity {

    public String configUrl;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activitysplash);
        e_2.N(getApplicationContext());

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                goToNextScreen(ActivitySplash.this);
            }
        }, 2500);


        try {
            byte[] decoded = Base64.decode(StringDecoder.decode(CipherClient.adtype()), 0);
            configUrl = new String(decoded, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }



        b.a.a.a.a.Z(this).a(new g_2(0, configUrl, null, new q.b_2() {
            @Override
            public void a(Object obj) {

                m.a.a ja = (m.a.a) obj;
                try {
                    for (int i = 0; i < ja.f(); i++) {
                        m.a.c_2 jo = ja.d(i);
                        if (jo.a("value").toString().equals(""))  continue;


                        m.a.c_2 valObj = new m.a.c_2(jo.a("value").toString());

                        if (String.valueOf(valObj.d("isQB")).equals("1")) {
                            getSharedPreferences(getPackageName(), 0).edit().putBoolean("calrtctype", true).apply();
                        } else {
                            getSharedPreferences(getPackageName(), 0).edit().putBoolean("calrtctype", false).apply();
                        }


                        String apiip = valObj.a("api").toString();
                        getSharedPreferences(getPackageName(),0).edit().putString("livetalkip", apiip).apply();



                        // one of the listed WebRTC servers is picked at random
                        m.a.a rtcip = valObj.e("wbrtc");
                        String rtcipaddress = "http://" + rtcip.e(new Random().nextInt(rtcip.f()))+"/";

                        getSharedPreferences(getPackageName(),0).edit().putString("webrtcip", rtcipaddress).apply();


                    }

                } catch (m.a.b_2 e) {
                    e.printStackTrace();
                }
            }
        }, new q.a() {
            @Override
            public void a(u error) {
                Log.e("HttpClient", "error: " + error.toString());
            }
        }) {
            @Override
            public Map<String, String> e() throws d.a.b.a {
                HashMap<String, String> params = new HashMap<>();
                params.put("key", "RandomVideoCall");
                return params;
            }
        });

    }




    public static void goToNextScreen(ActivitySplash activitySplash) {
        if (activitySplash.getSharedPreferences(activitySplash.getPackageName(), 0).getBoolean("tncapplied", false)) {
            ActivityMainCallNChat.launch(activitySplash);
        } else {
            activitySplash.startActivity(new Intent(activitySplash, ActivityFirstTimeTerms.class));
        }
        activitySplash.finish();
    }


}
