/*
 * Fills two public fields for every call screen subclass in onCreate, the support action bar and a
 * new preferences helper, so subclasses must call super.onCreate before using either.
 */
package app.call.ui.base.activity;

import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import app.videochat.sample.shared.core.helpers.prefs.ConnectionManager;

/**
 * Gives the call screens their action bar and the preferences helper.
 */
public abstract class BaseActivity extends AppCompatActivity {
    public ActionBar actionBar;
    public ConnectionManager prefsHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getSupportActionBar returns null when the theme has no action bar, so check this field
        // before use.
        actionBar = getSupportActionBar();
        prefsHelper = ConnectionManager.getInstance();
    }
}
