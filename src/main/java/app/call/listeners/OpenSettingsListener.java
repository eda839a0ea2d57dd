/*
 * Dialog button handler that sends the user to this app's system settings page, where permissions
 * can be granted.
 */
package app.call.listeners;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.callara.livecall.saxvideocall.livetalk.allactivities.ActivityMainCallNChat;

public class OpenSettingsListener implements DialogInterface.OnClickListener {
    public final ActivityMainCallNChat activity;

    public OpenSettingsListener(ActivityMainCallNChat activityMainCallNChat) {
        this.activity = activityMainCallNChat;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        // The action opens the app details settings screen; the data URI built from the package
        // name, such as package:<name>, selects which app it shows.
        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
        intent.setData(Uri.fromParts("package", this.activity.getPackageName(), null));
        this.activity.startActivity(intent);
        // The hint toast is shown after the settings screen is launched.
        Toast.makeText(this.activity, "Go to Permissions & Grant All Permissions", Toast.LENGTH_SHORT).show();
    }
}
