/*
 * Walks the start-up path against the local servers: the application's start work, the splash that
 * fetches and stores config, the first-run terms screen, the Terms of Service page and the main
 * menu. Each test builds one screen with Robolectric and drives it by clicks or direct calls. It
 * then reads the result from the package-named SharedPreferences, toasts, dialogs or the next
 * started intent. Background requests are awaited with waitFor, and timed steps are passed by
 * idling the main looper for a set span.
 */
package com.callara.livecall.saxvideocall.livetalk;

import static com.callara.livecall.saxvideocall.livetalk.Servers.rest;
import static com.callara.livecall.saxvideocall.livetalk.Servers.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.util.Base64;
import android.webkit.WebView;
import android.widget.TextView;

import com.callara.livecall.saxvideocall.livetalk.allactivities.*;

import net.idik.lib.cipher.so.CipherClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import app.chat.data.ChatApp;
import common.util.AppUtils;

/** Jobs J1-J5: app start, splash and config, first-run terms, Terms of Service, main menu. */
@RunWith(RobolectricTestRunner.class)
public class StartAndMenuTest {
    private MainApplication app;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        app = (MainApplication) RuntimeEnvironment.getApplication();
        // The package-named preferences file is where the splash stores config and where the terms
        // and block flags end up.
        prefs = app.getSharedPreferences(app.getPackageName(), 0);
        ChatApp.uniqueId = UUID.randomUUID().toString(); // a fresh user on the shared REST stand-in
    }

    /**
     * Pops the next intent Robolectric recorded as started; each call consumes one, so a test
     * reads them in start order.
     */
    private static String next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void j1_startKeepsIdAndProfileRegistersReceiverAndWarnsOffline() {
        // Application start has already registered its phone receiver for phone-state changes
        // before this test runs.
        assertTrue(shadowOf(app).getRegisteredReceivers().stream().anyMatch(w -> w.broadcastReceiver == app.phoneReceiver
                && w.intentFilter.hasAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED)));
        AppUtils.setPref(app, "nm", "Ann");
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2");
        // No active network makes the next start show the offline toast checked at the end.
        shadowOf((ConnectivityManager) app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        app.onCreate();
        // A different device id before the second start; the first one, a1b2, must survive.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "c3d4");
        app.onCreate(); // a later start keeps the saved id
        assertEquals("a1b2", ChatApp.uniqueId);
        assertEquals("Ann", ChatApp.userName);
        assertEquals("1", ChatApp.gender);
        assertEquals("Please check your internet connection.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void j2_splashStoresConfigThenOpensTermsOnFirstRun() throws Exception {
        ActivitySplash splash = Robolectric.buildActivity(ActivitySplash.class).setup().get();
        // The config arrives through a background request, so the test waits until its stored keys
        // appear.
        waitFor(() -> prefs.contains("webrtcip"));
        assertEquals("127.0.0.1", prefs.getString("livetalkip", null));
        assertEquals("http://127.0.0.1:9090/", prefs.getString("webrtcip", null));
        assertFalse(prefs.getBoolean("calrtctype", true));
        // The splash holds for a set delay; advancing the looper 2500 ms moves it on to the next
        // screen.
        ShadowLooper.idleMainLooper(2500, TimeUnit.MILLISECONDS);
        assertEquals(ActivityFirstTimeTerms.class.getName(), next(splash));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void j2_configNotAnsweringStillOpensMainMenuAfterTerms() throws Exception {
        // CipherClient keeps its values in a private static Properties, read here by reflection so
        // the config address can be swapped.
        Field field = CipherClient.class.getDeclaredField("values");
        field.setAccessible(true);
        Properties values = (Properties) field.get(null);
        String adtype = values.getProperty("adtype");
        // Points the config fetch at a local address where nothing answers; the replacement is
        // Base64-encoded before it is stored.
        values.setProperty("adtype", Base64.encodeToString("http://127.0.0.1:9/config".getBytes(), 0));
        try {
            // Terms already accepted, so after the splash the main menu is expected rather than
            // the terms screen.
            prefs.edit().putBoolean("tncapplied", true).apply();
            ActivitySplash splash = Robolectric.buildActivity(ActivitySplash.class).setup().get();
            // Gives the failing background request time to finish before the splash delay is run
            // out.
            Thread.sleep(500);
            ShadowLooper.idleMainLooper(2500, TimeUnit.MILLISECONDS);
            assertFalse(prefs.contains("livetalkip"));
            assertEquals(ActivityMainCallNChat.class.getName(), next(splash));
        } finally {
            // The Properties object is static and shared by later tests, so the original value is
            // put back even on failure.
            values.setProperty("adtype", adtype);
        }
    }

    @Test
    public void j3_termsNeedBothBoxesThenOpenMainMenu() {
        ActivityFirstTimeTerms terms = Robolectric.buildActivity(ActivityFirstTimeTerms.class).setup().get();
        WebView web = terms.findViewById(R.id.termsweb);
        assertEquals("file:///android_asset/termsofservice.html", shadowOf(web).getLastLoadedUrl());
        // Only the first box is ticked here, so accepting must show the toast and keep the screen
        // open.
        terms.firstParagraph.performClick();
        terms.acceptButton.performClick();
        assertEquals("Check above options to continue", ShadowToast.getTextOfLatestToast());
        assertFalse(terms.isFinishing());
        terms.secondParagraph.performClick();
        terms.acceptButton.performClick();
        assertTrue(prefs.getBoolean("tncapplied", false));
        assertEquals(ActivityMainCallNChat.class.getName(), next(terms));
        assertTrue(terms.isFinishing());
    }

    @Test
    public void j3_j4_overviewLinkOpensTermsOfServiceWithBackButton() {
        ActivityFirstTimeTerms terms = Robolectric.buildActivity(ActivityFirstTimeTerms.class).setup().get();
        TextView overview = terms.findViewById(R.id.overview_service);
        Spanned text = (Spanned) overview.getText();
        // Calls the link's first ClickableSpan directly, the same as tapping the link text.
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(overview);
        assertEquals(ActivityTermsofService.class.getName(), next(terms));

        // Robolectric only records the started intent, so the Terms of Service screen is built by
        // hand to check it.
        ActivityTermsofService tos = Robolectric.buildActivity(ActivityTermsofService.class).setup().get();
        assertEquals("file:///android_asset/termsofservice.html", shadowOf(tos.termsWebView).getLastLoadedUrl());
        tos.back.performClick();
        assertTrue(tos.isFinishing());
    }

    @Test
    public void j5_menuChecksBlockShowsAdThenOpensAgeScreenAndInbox() throws Exception {
        // With all three permissions granted, the tap goes to the ad and age screen instead of a
        // permission request.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        ActivityMainCallNChat menu = Robolectric.buildActivity(ActivityMainCallNChat.class).setup().get();
        // The block check is a server request; the flag is stored once it answers.
        waitFor(() -> prefs.contains("amiblocked"));
        assertFalse(prefs.getBoolean("amiblocked", true));
        menu.findViewById(R.id.videocall).performClick();
        // The tap first shows the ad; the next screen opens only after 2250 ms of looper time.
        assertTrue(menu.adHelper.isShowing());
        ShadowLooper.idleMainLooper(2250, TimeUnit.MILLISECONDS);
        assertEquals(ActivityAgeInfoCall.class.getName(), next(menu));
        menu.findViewById(R.id.messagechat).performClick();
        ShadowLooper.idleMainLooper(2250, TimeUnit.MILLISECONDS);
        assertEquals(ChatActivityInbox.class.getName(), next(menu));
    }

    @Test
    public void j5_blockedUserIsMarked() throws Exception {
        // Reports this test's fresh id as blocked on the server before the menu's block check
        // runs.
        rest("reportUser2?uuid=" + ChatApp.uniqueId + "&type=1");
        Robolectric.buildActivity(ActivityMainCallNChat.class).setup();
        waitFor(() -> prefs.contains("amiblocked"));
        assertTrue(prefs.getBoolean("amiblocked", false));
    }

    @Test
    public void j5_deniedPermissionDialogOpensSettings() {
        ActivityMainCallNChat menu = Robolectric.buildActivity(ActivityMainCallNChat.class).setup().get();
        menu.findViewById(R.id.videocall).performClick();
        // Without granted permissions the tap starts the system permission request.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(menu).getNextStartedActivity().getAction());
        // The test answers request code 3 with empty arrays and expects the denial dialog, whose
        // positive button opens the app's details settings.
        menu.onRequestPermissionsResult(3, new String[0], new int[0]);
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", shadowOf(menu).getNextStartedActivity().getAction());
    }

    @Test
    public void j5_backAsksBeforeExit() {
        ActivityMainCallNChat menu = Robolectric.buildActivity(ActivityMainCallNChat.class).setup().get();
        // Back does not finish at once; a dialog asks first, and only its positive button ends the
        // screen.
        menu.onBackPressed();
        assertFalse(menu.isFinishing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(menu.isFinishing());
    }
}
