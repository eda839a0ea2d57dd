/*
 * Profile screen where the user types a name, picks one of two gender tiles and chooses a country,
 * each prefilled from the "nm", "gndr" and "ctr" preferences. The activity holds the state its
 * helper listeners share: the tile clicks and CountryPickedListener update gender and country, and
 * SaveClickListener reads them together with the name box. The interstitial is loaded at creation
 * so SaveClickListener can show it before saving. SaveClickListener sets handler, delayedSave and
 * countdown, and onPause and onDestroy cancel them.
 */
package com.callara.livecall.saxvideocall.livetalk.allactivities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.callara.livecall.saxvideocall.livetalk.R;

import java.util.List;

import common.util.AppUtils;
import com.callara.livecall.saxvideocall.livetalk.ads.loading.AdCountdown;
import app.chat.data.CipherKeys;
import d.l.a.CountryInfo;

public class ChatActivityUserInfo extends AppCompatActivity implements CipherKeys {

    public InterstitialAd interstitialAd;

    public ConstraintLayout maleParent;
    public ConstraintLayout femaleParent;
    public ImageView maleIcon;
    public ImageView femaleIcon;
    public EditText userNameEdit;
    public ImageView backNav;

    public Button startChattingButton;

    /**
     * 1 means the male tile is selected and 0 the female tile; it is stored as text and restored
     * by comparing with "1".
     */
    public int gender = 1;

    /**
     * Country code from the picker, empty until one is chosen or restored; SaveClickListener will
     * not save while it is empty.
     */
    public String country ="";

    /**
     * These three stay null until a save starts with a loaded ad, hence the null checks in onPause
     * and onDestroy.
     */
    public Runnable delayedSave;
    public Handler handler;
    public AdCountdown countdown;

    @Override
    @SuppressLint("RestrictedApi")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chatactivityuserdetail);

        userNameEdit = findViewById(R.id.user_name);
        backNav = findViewById(R.id.back_nav);

        startChattingButton = findViewById(R.id.start_chatting);

        maleParent = findViewById(R.id.male_parent);
        femaleParent = findViewById(R.id.female_parent);

        maleIcon = findViewById(R.id.male_icon);
        femaleIcon = findViewById(R.id.female_icon);

        final String savedName =  AppUtils.getPref(this,"nm","");
        String savedGender =  AppUtils.getPref(this,"gndr","1");
        country =  AppUtils.getPref(this,"ctr","");

        // Only the exact text "1" selects the male tile; any other stored value takes the female
        // branch.
        if(savedGender.equals("1"))
        {
            gender = 1;
            maleParent.setBackgroundResource(R.drawable.male_drawable);
            maleIcon.setColorFilter(ContextCompat.getColor(this, R.color.white), android.graphics.PorterDuff.Mode.SRC_IN);
            femaleParent.setBackgroundResource(R.drawable.notselected_drawable);
            femaleIcon.setColorFilter(ContextCompat.getColor(this, R.color.female_color), android.graphics.PorterDuff.Mode.SRC_IN);
        }
        else {
            gender = 0;
            maleParent.setBackgroundResource(R.drawable.notselected_drawable);
            maleIcon.setColorFilter(ContextCompat.getColor(this, R.color.male_color), android.graphics.PorterDuff.Mode.SRC_IN);
            femaleParent.setBackgroundResource(R.drawable.female_pink_drawable);
            femaleIcon.setColorFilter(ContextCompat.getColor(this, R.color.white), android.graphics.PorterDuff.Mode.SRC_IN);
        }

        // Both tile handlers repeat the restore styling so exactly one tile has its selected
        // drawable and a white icon.
        maleParent.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(final View v) {
                gender = 1;
                maleParent.setBackgroundResource(R.drawable.male_drawable);
                maleIcon.setColorFilter(ContextCompat.getColor(ChatActivityUserInfo.this, R.color.white), android.graphics.PorterDuff.Mode.SRC_IN);
                femaleParent.setBackgroundResource(R.drawable.notselected_drawable);
                femaleIcon.setColorFilter(ContextCompat.getColor(ChatActivityUserInfo.this, R.color.female_color), android.graphics.PorterDuff.Mode.SRC_IN);
            }
        });

        femaleParent.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(final View v) {
                gender = 0;
                maleParent.setBackgroundResource(R.drawable.notselected_drawable);
                maleIcon.setColorFilter(ContextCompat.getColor(ChatActivityUserInfo.this, R.color.male_color), android.graphics.PorterDuff.Mode.SRC_IN);
                femaleParent.setBackgroundResource(R.drawable.female_pink_drawable);
                femaleIcon.setColorFilter(ContextCompat.getColor(ChatActivityUserInfo.this, R.color.white), android.graphics.PorterDuff.Mode.SRC_IN);
            }
        });

        // Loading starts here so the ad can be ready by the time the user taps save;
        // SaveClickListener uses it only when isAdLoaded() is true.
        interstitialAd = new InterstitialAd(this, getResources().getString(R.string.fb_fullscreen_ad_unit));
        interstitialAd.loadAd();
        // This listener does nothing; AdThenSaveRunnable replaces it with AdDismissListener when
        // the ad is shown.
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

        try {

            // With no stored name the box takes focus for typing; otherwise the stored name is
            // shown for editing.
            if (TextUtils.isEmpty(savedName)) {
                userNameEdit.requestFocus();
            } else {

                userNameEdit.setText(savedName);
            }

        } catch (Exception e) {
            e.printStackTrace();

        }

        userNameEdit.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down of Enter is consumed: it hides the soft keyboard and returns
                // true so the box does not handle it. Key-up and other keys fall through.
                if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(userNameEdit.getWindowToken(), 0);
                    return true;
                }
                return false;
            }
        });

        startChattingButton.setOnClickListener(new SaveClickListener(this));




        LinearLayout countryLayout = findViewById(R.id.country);
        final ImageView flagImage = findViewById(R.id.flag);
        final TextView countryName = findViewById(R.id.counrty);

        try {
            // Restores the flag and label for a saved code, matched case-insensitively, e.g. "in"
            // matches "IN". The loop does not stop at a match, so the last matching entry wins.
            if (!TextUtils.isEmpty(country)) {
                final List<CountryInfo> allCountries = CountryInfo.getAll();


                for (CountryInfo info : allCountries) {
                    if (country.equalsIgnoreCase(info.countryCode)) {
                        flagImage.setVisibility(View.VISIBLE);
                        flagImage.setImageResource(info.flagResId);
                        countryName.setText(info.name);
                    }
                }
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }

        countryLayout.setOnClickListener(new CountryClickListener(this,flagImage,countryName));

        backNav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();

            }
        });
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling the pending AdThenSaveRunnable keeps it from showing the ad after the
        // activity is gone.
        if (handler != null &&
                delayedSave != null)
            handler.removeCallbacks(delayedSave);

        if (null != countdown)
            countdown.dismiss();
        interstitialAd.destroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();

        // The toolbar's up arrow behaves like the back button.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving during the 2250 ms countdown cancels the pending ad and save, so nothing is
        // stored until save is tapped again.
        if (handler != null &&
                delayedSave != null)
            handler.removeCallbacks(delayedSave);

        if (null != countdown)
            countdown.dismiss();
    }
}
