/*
 * Collects a nickname and a gender choice, then registers and signs in a chat user built from the
 * device's ANDROID_ID and a stored random password before moving to the find-match screen.
 * onCreate stores the id, and a UUID password if none exists, in the "VideoChatApp" preferences
 * through CallStatusStore. It then wires the gender tiles, the banner and the Start button. Start
 * checks the name and the network, shows a spinner and calls createChatUser, which hands a QBUser
 * to u with a UserCreateCallback. startChatService sends the login to VideoChatService with a
 * pending result. onActivityResult then saves the user to ConnectionManager and continues with w
 * on success, or shows an alert on failure.
 */
package com.callara.livecall.saxvideocall.livetalk.allactivities;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import app.call.listeners.BaseCallActivity;
import app.call.listeners.UserCreateCallback;
import app.call.listeners.UserLoginCallback;
import app.videochat.sample.shared.core.helpers.AppContext;
import app.videochat.sample.shared.core.helpers.prefs.ConnectionManager;
import app.chat.core.CallStatusStore;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.quickblox.core.helper.StringifyArrayList;
import com.quickblox.users.model.QBUser;
import com.callara.livecall.saxvideocall.livetalk.MainApplication;
import com.callara.livecall.saxvideocall.livetalk.R;
import com.callara.livecall.saxvideocall.livetalk.livetalkservice.VideoChatService;

import d.e.a.b.u;
import d.e.a.b.w;

import java.util.UUID;

public class ActivityUserCreateCall extends BaseCallActivity {

    public SharedPreferences prefs = null;
    public EditText userNameInput;
    public LinearLayout adContainer;
    public AdView adView;
    public SharedPreferences.Editor editor;
    public ImageView backNav;
    public ProgressDialog progressDialog;
    /**
     * Set in startChatService and read in onActivityResult, so the login result is applied to the
     * user that was last sent.
     */
    public QBUser user;
    public String androidId;

    public ConstraintLayout maleParent,femaleParent;
    public ImageView maleIcon,femaleIcon;

    public static void launch(Context context) {
        context.startActivity(new Intent(context, ActivityUserCreateCall.class));
    }

    @SuppressLint("RestrictedApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activityusercreatecall);

        // ANDROID_ID can be null. In that case nothing is stored here, and createChatUser's lookup
        // falls back to this field.
        androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        if (androidId != null) {
            String savedAndroidId = CallStatusStore.getValue("ANDROID_ID","",ActivityUserCreateCall.this);
            // The id is written only when the stored one differs; on first run the default ""
            // never equals a real id. The assignment also points the shared
            // CallStatusStore.preferences at the "VideoChatApp" file.
            if (!savedAndroidId.equals(androidId)) {
                SharedPreferences.Editor storeEditor = (CallStatusStore.preferences = getSharedPreferences("VideoChatApp", Context.MODE_PRIVATE)).edit();
                storeEditor.putString("ANDROID_ID",androidId);
                storeEditor.commit();
            }
        }
        // The QuickBlox password is random, made once and kept on this device, so the id alone signs no one in.
        if (CallStatusStore.getValue("USER_PASS", null, this) == null) {
            // commit writes synchronously, so createChatUser and startChatService can read the
            // password straight away.
            CallStatusStore.preferences.edit().putString("USER_PASS", UUID.randomUUID().toString()).commit();
        }

        prefs = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
        editor = prefs.edit();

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

        adContainer = findViewById(R.id.fabbancontainer);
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

        // Same key and same file as the other nickname screen. A missing value means the male tile
        // is selected.
        if (prefs.getBoolean("vchatgen", true)) {
            maleParent.setBackgroundResource(R.drawable.male_drawable);
            maleIcon.setColorFilter(ContextCompat.getColor(ActivityUserCreateCall.this,R.color.white), PorterDuff.Mode.SRC_IN);
            femaleParent.setBackgroundResource(R.drawable.notselected_drawable);
            femaleIcon.setColorFilter(ContextCompat.getColor(ActivityUserCreateCall.this,R.color.female_color), PorterDuff.Mode.SRC_IN);
        } else {
            maleParent.setBackgroundResource(R.drawable.notselected_drawable);
            maleIcon.setColorFilter(ContextCompat.getColor(ActivityUserCreateCall.this,R.color.male_color), PorterDuff.Mode.SRC_IN);
            femaleParent.setBackgroundResource(R.drawable.female_pink_drawable);
            femaleIcon.setColorFilter(ContextCompat.getColor(ActivityUserCreateCall.this,R.color.white), PorterDuff.Mode.SRC_IN);
        }

        // The choice is saved at once, and then both tiles are repainted the same way as in the
        // start-up block.
        maleParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editor.putBoolean("vchatgen", true);
                editor.apply();

                maleParent.setBackgroundResource(R.drawable.male_drawable);
                maleIcon.setColorFilter(ContextCompat.getColor(ActivityUserCreateCall.this,R.color.white), PorterDuff.Mode.SRC_IN);
                femaleParent.setBackgroundResource(R.drawable.notselected_drawable);
                femaleIcon.setColorFilter(ContextCompat.getColor(ActivityUserCreateCall.this,R.color.female_color), PorterDuff.Mode.SRC_IN);
            }
        });

        femaleParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editor.putBoolean("vchatgen", false);
                editor.apply();

                maleParent.setBackgroundResource(R.drawable.notselected_drawable);
                maleIcon.setColorFilter(ContextCompat.getColor(ActivityUserCreateCall.this,R.color.male_color), PorterDuff.Mode.SRC_IN);
                femaleParent.setBackgroundResource(R.drawable.female_pink_drawable);
                femaleIcon.setColorFilter(ContextCompat.getColor(ActivityUserCreateCall.this,R.color.white), PorterDuff.Mode.SRC_IN);
            }
        });

        userNameInput = findViewById(R.id.user_name);
        userNameInput.requestFocus();

        // Enter only hides the keyboard and consumes the key press; it does not start a call.
        userNameInput.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    InputMethodManager imm = (InputMethodManager) ActivityUserCreateCall.this.getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(userNameInput.getWindowToken(), 0);
                    return true;
                }
                return false;
            }
        });

        findViewById(R.id.start_calling).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A blank name is checked first, then the network. Each failure shows an alert and
                // leaves the spinner hidden.
                if (userNameInput.getText().toString().trim().equals("")) {
                    MainApplication.instance.showAlert(ActivityUserCreateCall.this, "Username Requires", "Please enter username or nickname to meet the strangers.","OK");
                } else if (!MainApplication.instance.isNetworkAvailable()) {
                    MainApplication.instance.showAlert(ActivityUserCreateCall.this, "Internet Requires!", "Internet requires to get connected..","OK");
                } else {
                    progressDialog.show();
                    // The keyboard is hidden through the application context before the sign-up
                    // starts. The null check covers a missing service.
                    InputMethodManager im = (InputMethodManager) AppContext.get().getSystemService(INPUT_METHOD_SERVICE);
                    if (im != null) {
                        im.hideSoftInputFromWindow(userNameInput.getWindowToken(), 0);
                    }
                    createChatUser();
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

    public void createChatUser() {
        // The stored id is preferred, with this screen's ANDROID_ID as the default. If the result
        // is empty, no QBUser is built and user stays null.
        String login = CallStatusStore.getValue("ANDROID_ID",androidId,ActivityUserCreateCall.this);
        QBUser user = null;
        if (!TextUtils.isEmpty(login)) {
            final StringifyArrayList<String> tags = new StringifyArrayList<>();
            // The first tag later becomes "current_room_name" in onActivityResult.
            tags.add("VideoChatRoom");
            user = new QBUser();
            // The login and the full name are the same, for example id "abc123" gives
            // "UserNameabc123". The password is the stored UUID.
            user.setFullName("UserName" + login);
            user.setLogin("UserName" + login);
            user.setPassword(CallStatusStore.getValue("USER_PASS", null, ActivityUserCreateCall.this));
            user.setTags(tags);
        }
        // Runs asynchronously. The result goes to a UserCreateCallback that holds this activity
        // and the same user object.
        new u(user).performAsync(new UserCreateCallback(this, user));
    }

    /**
     * REORDER_TO_FRONT brings an existing find-match screen forward instead of stacking a new one.
     * finish() removes this screen, so back does not return to it. The nickname travels as
     * "qusername" with "isRunForCall" false.
     */
    public void openFindMatch() {
        Intent intent = new Intent(this, ActivityFindMatchCall.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra("isRunForCall", false);
        intent.putExtra("qusername", userNameInput.getText().toString());
        startActivity(intent);
        finish();
    }

    /**
     * The stored password is set again on the given user before login, and the user is kept so
     * onActivityResult can save it. VideoChatService replies through the pending result created
     * with code 1002.
     */
    public void startChatService(final QBUser user) {
        user.setPassword(CallStatusStore.getValue("USER_PASS", null, ActivityUserCreateCall.this));
        this.user = user;
        PendingIntent pendingResult = ActivityUserCreateCall.this.createPendingResult(1002, new Intent(ActivityUserCreateCall.this, VideoChatService.class), 0);
        VideoChatService.login(ActivityUserCreateCall.this, user, pendingResult);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1002 is handled here; any other result is ignored after the superclass
        // call.
        if (resultCode == 1002) {
            boolean isLoginSuccess = data.getBooleanExtra("login_result", false);
            data.getStringExtra("login_error_message");
            if (isLoginSuccess) {
                QBUser user = this.user;
                ConnectionManager prefsHelper = ConnectionManager.getInstance();
                // Reads the first tag, which createChatUser sets to "VideoChatRoom". Each user
                // field is saved under its own key.
                prefsHelper.save("current_room_name", user.getTags().get(0));
                prefsHelper.save("qb_user_id", user.getId());
                prefsHelper.save("qb_user_login", user.getLogin());
                prefsHelper.save("qb_user_password", user.getPassword());
                prefsHelper.save("qb_user_full_name", user.getFullName());
                prefsHelper.save("qb_user_tags", user.getTags().getItemsAsString());
                // On success the spinner stays up while the next step runs through w with a
                // UserLoginCallback.
                new w(this.user).performAsync(new UserLoginCallback(this, false));
            } else {
                // On failure the spinner is removed before the alert, so the user can press Start
                // again.
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                MainApplication.instance.showAlert(ActivityUserCreateCall.this, "Something went wrong!", "Please try again to get connected","OK");
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Dismissing keeps the dialog window from outliving the activity. The banner is destroyed
        // to release its resources.
        if (progressDialog != null){
            progressDialog.dismiss();
        }
        adView.destroy();
    }
}
