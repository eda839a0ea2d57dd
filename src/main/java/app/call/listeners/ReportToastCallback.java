/*
 * Volley success listener shared by user reports that shows a short confirmation toast on the
 * application context once the server answers.
 */
package app.call.listeners;

import android.widget.Toast;

import com.callara.livecall.saxvideocall.livetalk.MainApplication;

public final class ReportToastCallback<T> implements com.android.volley.Response.Listener {
    public static final ReportToastCallback INSTANCE = new ReportToastCallback();

    public ReportToastCallback() {
    }

    @Override
    public void onResponse(Object response) {
        Toast toast = Toast.makeText(MainApplication.instance, "User Reported Successfully", Toast.LENGTH_SHORT);
        StringBuilder sb = new StringBuilder();
        // The response is cast to JSONObject, so any other response type throws ClassCastException
        // before the toast appears.
        sb.append((org.json.JSONObject) response);
        sb.append(" ");
        toast.show();
    }
}
