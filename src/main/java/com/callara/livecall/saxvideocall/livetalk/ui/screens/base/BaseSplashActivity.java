package com.callara.livecall.saxvideocall.livetalk.ui.screens.base;

import androidx.appcompat.app.AppCompatActivity;

/** Base of the launcher screen. */
public abstract class BaseSplashActivity extends AppCompatActivity {
}
