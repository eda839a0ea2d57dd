package app.call.listeners;

import android.widget.Toast;

import com.callara.livecall.saxvideocall.livetalk.MainApplication;

public final class ReportToastCallback<T> implements com.android.volley.Response.Listener {
    public static final ReportToastCallback INSTANCE = new ReportToastCallback();

    public ReportToastCallback() {
    }

    @Override
    public void onResponse(Object o) {
        Toast makeText = Toast.makeText(MainApplication.instance, "User Reported Successfully", 0);
        StringBuilder sb = new StringBuilder();
        sb.append((org.json.JSONObject) o);
        sb.append(" ");
        makeText.show();
    }
}
