/*
 * Collects a nickname and a gender choice, then opens a socket.io signaling connection and, after
 * a short pause, moves to the find-match screen. onCreate wires every view. The two gender tiles
 * write the "vchatgen" flag to the package-named preferences. The Start button checks the name,
 * the network and a one-time rating prompt before it connects. The socket is kept on the shared
 * SocketClient instance and the random user id goes to the default preferences. A Handler holds
 * the delayed hand-over: onPause cancels it, onResume posts it again, and the runnable clears its
 * own field when it runs.
 */
package com.callara.livecall.saxvideocall.livetalk.allactivities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import app.socket.SocketClient;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.callara.livecall.saxvideocall.livetalk.MainApplication;
import com.callara.livecall.saxvideocall.livetalk.R;

import io.socket.client.IO;
import io.socket.client.Socket;
import java.net.URI;

import java.util.Random;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

import net.idik.lib.cipher.so.CipherClient;

public class ActivityUserConnection extends AppCompatActivity {

    public SharedPreferences prefs = null;
    public EditText userNameInput;
    public LinearLayout adContainer;
    public AdView adView;
    public SharedPreferences.Editor editor;
    public ImageView backNav;
    public ProgressDialog progressDialog;
    /**
     * handler and connectRunnable stay null until Start connects. A non-null connectRunnable means
     * a hand-over is still pending, and onPause, onResume and onDestroy all test for that.
     */
    public Handler handler;
    public Runnable connectRunnable;

    public ConstraintLayout maleParent,femaleParent;
    public ImageView maleIcon,femaleIcon;

    @SuppressLint("RestrictedApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activityusercreatecall);

        // This package-named file holds "vchatgen", "ratedialog" and the "webrtcip" address read
        // on connect. The editor is reused by the tile listeners and by the rating dialog.
        prefs = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
        editor = prefs.edit();

        // Back and outside touches cannot close it, so the spinner stays until the delayed
        // hand-over or a lifecycle method dismisses it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setTitle("Please wait");
        progressDialog.setMessage("Connecting...");

        backNav = findViewById(R.id.back_nav);
        maleParent = findViewById(R.id.male_parent);
        femaleParent = findViewById(R.id.female_parent);
        maleIcon = findViewById(R.id.male_icon);
        femaleIcon = findViewById(R.id.female_icon);

        // A missing "vchatgen" counts as true, so the male tile starts selected on first launch.
        // The selected tile gets its coloured background and a white icon; the other gets a plain
        // background and a tinted icon.
        if (prefs.getBoolean("vchatgen", true)) {
            maleParent.setBackgroundResource(R.drawable.male_drawable);
            maleIcon.setColorFilter(ContextCompat.getColor(ActivityUserConnection.this,R.color.white), PorterDuff.Mode.SRC_IN);
            femaleParent.setBackgroundResource(R.drawable.notselected_drawable);
            femaleIcon.setColorFilter(ContextCompat.getColor(ActivityUserConnection.this,R.color.female_color), PorterDuff.Mode.SRC_IN);
        } else {
            maleParent.setBackgroundResource(R.drawable.notselected_drawable);
            maleIcon.setColorFilter(ContextCompat.getColor(ActivityUserConnection.this,R.color.male_color), PorterDuff.Mode.SRC_IN);
            femaleParent.setBackgroundResource(R.drawable.female_pink_drawable);
            femaleIcon.setColorFilter(ContextCompat.getColor(ActivityUserConnection.this,R.color.white), PorterDuff.Mode.SRC_IN);
        }

        // The choice is saved at once, so it survives restarts, and then both tiles are repainted
        // the same way as at start.
        maleParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editor.putBoolean("vchatgen", true);
                editor.apply();

                maleParent.setBackgroundResource(R.drawable.male_drawable);
                maleIcon.setColorFilter(ContextCompat.getColor(ActivityUserConnection.this,R.color.white), PorterDuff.Mode.SRC_IN);
                femaleParent.setBackgroundResource(R.drawable.notselected_drawable);
                femaleIcon.setColorFilter(ContextCompat.getColor(ActivityUserConnection.this,R.color.female_color), PorterDuff.Mode.SRC_IN);
            }
        });

        femaleParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editor.putBoolean("vchatgen", false);
                editor.apply();

                maleParent.setBackgroundResource(R.drawable.notselected_drawable);
                maleIcon.setColorFilter(ContextCompat.getColor(ActivityUserConnection.this,R.color.male_color), PorterDuff.Mode.SRC_IN);
                femaleParent.setBackgroundResource(R.drawable.female_pink_drawable);
                femaleIcon.setColorFilter(ContextCompat.getColor(ActivityUserConnection.this,R.color.white), PorterDuff.Mode.SRC_IN);
            }
        });

        userNameInput = findViewById(R.id.user_name);
        userNameInput.requestFocus();

        adContainer = findViewById(R.id.fabbancontainer);
        // The banner goes into the container only in onAdLoaded, so a failed load leaves the
        // layout as inflated. The other callbacks do nothing.
        adView = new AdView(this, getResources().getString(R.string.fb_banner_ad_unit), AdSize.BANNER_HEIGHT_90);
        adView.loadAd();

        adView.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
            }

            @Override
            public void onAdLoaded(Ad ad) {
                adContainer.removeAllViews();
                adContainer.setVisibility(View.VISIBLE);
                adContainer.addView(adView);
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });

        // Enter only hides the keyboard and consumes the key by returning true, so it neither adds
        // a newline nor starts a call. Other keys pass through.
        userNameInput.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    InputMethodManager imm = (InputMethodManager) ActivityUserConnection.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(userNameInput.getWindowToken(), 0);
                    return true;
                }
                return false;
            }
        });

        findViewById(R.id.start_calling).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: a blank or whitespace-only name first, then no network.
                // Each failure shows an alert and stops.
                if (userNameInput.getText().toString().trim().equals("")) {
                    MainApplication.instance.showAlert(ActivityUserConnection.this, "Username Requires", "Please enter username or nickname to meet the strangers.","OK");
                } else if (!MainApplication.instance.isNetworkAvailable()) {
                    MainApplication.instance.showAlert(ActivityUserConnection.this, "Internet Requires!", "Internet requires to get connected..","OK");
                } else {
                    // Until the rating dialog has been closed with one of its buttons, this press
                    // only shows the dialog and does not connect. Once "ratedialog" is set, the
                    // user must press Start again.
                    if (!prefs.getBoolean("ratedialog",false)){
                        final Dialog dialog = new RateDialog(ActivityUserConnection.this);
                        WindowManager.LayoutParams lpa = new WindowManager.LayoutParams();
                        // The parameters are copied from the window and applied after show(), so
                        // the full-width, wrap-height size replaces the dialog's default size.
                        lpa.copyFrom(dialog.getWindow().getAttributes());
                        lpa.width = WindowManager.LayoutParams.MATCH_PARENT;
                        lpa.height = WindowManager.LayoutParams.WRAP_CONTENT;
                        dialog.show();
                        dialog.getWindow().setAttributes(lpa);
                        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                        dialog.getWindow().setDimAmount(0.7f);
                        dialog.setCanceledOnTouchOutside(false);
                    }else{
                        progressDialog.show();
                        SocketClient socketClient = SocketClient.Companion.getInstance();
                        String userName = userNameInput.getText().toString();
                        Context context = ActivityUserConnection.this;

                        // open the signaling socket with the user name as token and a random user id
                        IO.Options options = new IO.Options();
                        // forceNew makes socket.io open a fresh connection instead of reusing a
                        // cached manager for the same address.
                        options.forceNew = true;
                        // nextInt(999999998) returns 0 to 999999997, so after adding 1 the ids run
                        // from 1 to 999999998 and are never 0.
                        int userId = new Random().nextInt(999999998) + 1;
                        // Uri.encode escapes characters such as & and =, so the name cannot break
                        // the query string; for example "a&b" becomes "a%26b".
                        options.query = "token=" + Uri.encode(userName) + "&userid=" + userId;
                        // The server address comes from "webrtcip" in the package-named
                        // preferences, with a fallback built from CipherClient.secret(). The
                        // socket is also stored on the SocketClient singleton so later screens can
                        // use it.
                        Socket socket = socketClient.socket = IO.socket(URI.create(context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE)
                                .getString("webrtcip", "http://" + CipherClient.secret() + "/")), options);
                        socket.connect();
                        socketClient.log("Socket Connected" + userId);
                        // The id goes under "user_id" in the default preferences, which is a
                        // different file from prefs.
                        SharedPreferences.Editor userEditor = PreferenceManager.getDefaultSharedPreferences(context).edit();
                        userEditor.putInt("user_id", userId);
                        userEditor.apply();

                        handler = new Handler();
                        connectRunnable = new Runnable() {
                            @Override
                            public void run() {
                                // Nulling the field first marks the hand-over as done, so onResume
                                // after returning from the next screen does not post it again.
                                connectRunnable = null;
                                if (progressDialog != null){
                                    progressDialog.dismiss();
                                }
                                Intent intent = new Intent(ActivityUserConnection.this, ActivityFindMatchNewCall.class);
                                intent.putExtra("self_username", userNameInput.getText().toString());
                                startActivity(intent);
                            }
                        };
                        // If a pause cancels this post, onResume restarts the full 1.5 s delay
                        // rather than the time that was left.
                        handler.postDelayed(connectRunnable, 1500);
                    }
                }
            }
        });

        backNav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Removing the pending runnable stops it from starting the next screen from a destroyed
        // activity. Dismissing the dialog keeps its window from outliving the activity.
        if(handler != null && connectRunnable != null){
            handler.removeCallbacks(connectRunnable);
        }

        if (progressDialog != null){
            progressDialog.dismiss();
        }
        adView.destroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // a connection paused before the find-match screen opened goes on
        if (handler != null && connectRunnable != null) {
            progressDialog.show();
            handler.postDelayed(connectRunnable, 1500);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Only the queued callback is removed. connectRunnable stays set, so onResume can post it
        // again.
        if(handler != null && connectRunnable != null){
            handler.removeCallbacks(connectRunnable);
        }

        if (progressDialog != null){
            progressDialog.dismiss();
        }
    }

    /**
     * Asks for a star rating before the first call. The "ratedialog" flag is set only through the
     * yes or no buttons, so closing the dialog another way brings it back on the next Start press.
     */
    public class RateDialog extends Dialog implements android.view.View.OnClickListener {

        public Activity activity;
        public Button yesButton, noButton;
        public MaterialRatingBar ratingBar;
        public TextView rateFirstText;

        public RateDialog(Activity activity) {
            super(activity);
            this.activity = activity;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Android requires window features to be requested before setContentView.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.rtstardialog);

            yesButton = findViewById(R.id.yesbutton);
            noButton = findViewById(R.id.nobutton);
            rateFirstText = findViewById(R.id.ratefirst);
            TextView rateMessage = findViewById(R.id.ratemsg);

            yesButton.setOnClickListener(this);
            noButton.setOnClickListener(this);

            ratingBar = findViewById(R.id.simpleRatingBar);
        }

        @Override
        public void onClick(View view) {
            int rating = 0;
            switch (view.getId()) {
                case R.id.yesbutton:
                    // getRating returns a float and the cast truncates it, so 4.5 stars counts as
                    // 4.
                    rating = (int) ratingBar.getRating();
                    // With no stars, the prompt shakes and the phone vibrates. The method then
                    // returns without setting the flag, so the dialog stays open.
                    if (rating == 0){
                        Animation shake = AnimationUtils.loadAnimation(ActivityUserConnection.this, R.anim.vibrationanimation);
                        rateFirstText.startAnimation(shake);
                        Vibrator v = (Vibrator) ActivityUserConnection.this.getSystemService(Context.VIBRATOR_SERVICE);
                        // The pattern alternates off and on times in milliseconds, starting with a
                        // 0 ms wait; -1 plays it once without repeating.
                        v.vibrate(new long[]{0, 50, 50, 50, 50, 100}, -1);
                        return;
                    }else if (rating == 4 || rating == 5){
                        try {
                            // The market: link needs a store app. Without one,
                            // ActivityNotFoundException is caught and the web page opens instead.
                            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + ActivityUserConnection.this.getPackageName())));
                        } catch (ActivityNotFoundException e) {
                            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + ActivityUserConnection.this.getPackageName())));
                        }
                    }
                    break;
                case R.id.nobutton:
                    break;
                default:
                    // A click from any other view returns without changing anything.
                    return;
            }
            editor.putBoolean("ratedialog",true);
            // commit writes synchronously, so the flag is stored before dismiss and the next Start
            // press connects.
            editor.commit();
            dismiss();
        }
    }
}
