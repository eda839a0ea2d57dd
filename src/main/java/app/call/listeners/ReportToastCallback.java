package app.call.listeners;

import android.widget.Toast;

import com.callara.livecall.saxvideocall.livetalk.MainApplication;

public final class ReportToastCallback<T> implements d.a.b.q.b_2 {
    public static final ReportToastCallback INSTANCE = new ReportToastCallback();

    public ReportToastCallback() {
    }

    @Override
    public void a(Object o) {
        Toast makeText = Toast.makeText(MainApplication.instance, "User Reported Successfully", 0);
        StringBuilder sb = new StringBuilder();
        sb.append((m.a.c_2) o);
        sb.append(" ");
        makeText.show();
    }
}
