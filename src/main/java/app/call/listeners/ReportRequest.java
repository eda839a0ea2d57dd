package app.call.listeners;

import com.callara.livecall.saxvideocall.livetalk.allactivities.MainVCallActivity;

import java.util.HashMap;
import java.util.Map;

public final class ReportRequest extends d.a.b.w.h_2 {
    public final MainVCallActivity activity;
    public final int reportType;

    @Override
    public Map<String, String> e() throws d.a.b.a {
        String type;
        HashMap hashMap = new HashMap();
        hashMap.put("uuid", String.valueOf(this.activity.callUuid));
        switch (this.reportType) {
            case 0:
                type = "VCall_Incorrect_Info";
                break;
            case 1:
                type = "VCall_Sexual_Content";
                break;
            case 2:
                type = "VCall_HarrasNRepulsive";
                break;
            case 3:
                type = "VCall_UnresnDemands";
                break;
            default:
                type = "vchat_sexual_content";
                break;
        }
        hashMap.put("type", type);
        return hashMap;
    }

    public ReportRequest(MainVCallActivity mainVCallActivity, int reportType, String extra, int method, String url, m.a.c_2 body, d.a.b.q.b_2 listener, d.a.b.q.a errorListener) {
        super(method, url, null, listener, errorListener);
        this.activity = mainVCallActivity;
        this.reportType = reportType;
    }
}
