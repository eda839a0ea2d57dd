/*
 * Application class for the call app. onCreate stores a static reference, builds registration
 * settings for the phone-state receiver from annotations on its class, sets the receiver
 * component's enabled state in the package manager, and registers it at runtime. attachBaseContext
 * installs MultiDex before the app starts. Activities can use helpers to check connectivity and to
 * show a plain alert dialog.
 */
package com.callara.livecall.saxvideocall.livetalk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import androidx.multidex.MultiDex;

import com.callara.livecall.saxvideocall.livetalk.allactivities.ActivityFindMatchCall;
import com.callara.livecall.saxvideocall.livetalk.receiverutil.Broadcast_PhoneStateReceiver;

import app.chat.data.ChatApp;
import app.chat.ui.ChatUi;
import app.receiver.ReceiverInfo;
import app.receiver.annotations.Actions;
import app.receiver.annotations.DataAuthority;
import app.receiver.annotations.DataPath;
import app.receiver.annotations.DataScheme;
import app.receiver.annotations.DataType;
import app.receiver.annotations.Enabled;
import app.receiver.annotations.Permission;
import app.session.AppSession;

public class MainApplication extends ChatApp {

    /**
     * Static handle set in onCreate; it stays null until the application has been created.
     */
    public static MainApplication instance;
    public Broadcast_PhoneStateReceiver phoneReceiver;
    public ActivityFindMatchCall findMatchActivity;
    public AppSession appSession;
    public ChatUi chatUi = null;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        this.phoneReceiver = new Broadcast_PhoneStateReceiver();
        // Builds the receiver's filter, permission and enabled state from its annotations
        ReceiverInfo receiverInfo;
        // Each annotation is optional, and any that is missing leaves the ReceiverInfo value built
        // by its constructor unchanged.
        if (this.phoneReceiver.getClass().getAnnotations().length > 0) {
            receiverInfo = new ReceiverInfo(this.phoneReceiver);
            // The annotations are read from Broadcast_PhoneStateReceiver.class, which is the
            // runtime class of phoneReceiver since it was created directly above.
            Actions actions = Broadcast_PhoneStateReceiver.class.getAnnotation(Actions.class);
            if (actions != null) {
                for (String action : actions.value()) {
                    receiverInfo.filter.addAction(action);
                }
            }
            Permission permission = Broadcast_PhoneStateReceiver.class.getAnnotation(Permission.class);
            if (permission != null) {
                receiverInfo.permission = permission.value();
            }
            Enabled enabled = Broadcast_PhoneStateReceiver.class.getAnnotation(Enabled.class);
            if (enabled != null) {
                receiverInfo.enabled = enabled.value();
            }
            DataAuthority dataAuthority = Broadcast_PhoneStateReceiver.class.getAnnotation(DataAuthority.class);
            if (dataAuthority != null) {
                receiverInfo.filter.addDataAuthority(dataAuthority.host(), dataAuthority.port());
            }
            DataType dataType = Broadcast_PhoneStateReceiver.class.getAnnotation(DataType.class);
            if (dataType != null) {
                try {
                    receiverInfo.filter.addDataType(dataType.value());
                } catch (IntentFilter.MalformedMimeTypeException e) {
                    // MalformedMimeTypeException is checked, so it is wrapped here, and a bad MIME
                    // type in the annotation stops onCreate with an unchecked exception.
                    throw new RuntimeException(e);
                }
            }
            DataPath dataPath = Broadcast_PhoneStateReceiver.class.getAnnotation(DataPath.class);
            if (dataPath != null) {
                receiverInfo.filter.addDataPath(dataPath.path(), dataPath.type());
            }
            DataScheme dataScheme = Broadcast_PhoneStateReceiver.class.getAnnotation(DataScheme.class);
            if (dataScheme != null) {
                receiverInfo.filter.addDataScheme(dataScheme.value());
            }
        } else {
            receiverInfo = new ReceiverInfo(this.phoneReceiver);
        }
        // The receiver is registered below whichever state is set.
        this.getPackageManager().setComponentEnabledSetting(new ComponentName(this, receiverInfo.receiver.getClass()), receiverInfo.enabled ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        // Registration with an export flag is available from API level 33, and RECEIVER_EXPORTED
        // lets broadcasts from other apps reach this receiver. Older versions use the overload
        // without flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            this.registerReceiver(receiverInfo.receiver, receiverInfo.filter, receiverInfo.permission, receiverInfo.handler, Context.RECEIVER_EXPORTED);
        else
            this.registerReceiver(receiverInfo.receiver, receiverInfo.filter, receiverInfo.permission, receiverInfo.handler);
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);

        // Returns null when there is no default network, so the null check must come before
        // isConnected.
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }


    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex is installed right after the base context is attached, before other classes
        // from secondary dex files are loaded.
        MultiDex.install(this);
    }

    public void showAlert(Activity activity, String title, String message, String buttonText) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(title);
        // The positive button's listener does nothing, because an AlertDialog button already
        // dismisses the dialog. setCancelable(true) also lets back or an outside tap close it.
        builder.setMessage(message).setCancelable(true).setPositiveButton(buttonText,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                    }
                });


        builder.create().show();
    }


}
