/*
 * Volley JSON request for a user report that supplies the current call's uuid and a report
 * category as parameters.
 */
package app.call.listeners;

import com.callara.livecall.saxvideocall.livetalk.allactivities.MainVCallActivity;

import java.util.HashMap;
import java.util.Map;

public final class ReportRequest extends com.android.volley.toolbox.JsonObjectRequest {
    public final MainVCallActivity activity;
    public final int reportType;

    @Override
    public Map<String, String> getParams() throws com.android.volley.AuthFailureError {
        String type;
        HashMap hashMap = new HashMap();
        // String.valueOf turns an unset call uuid into the text null instead of throwing.
        hashMap.put("uuid", String.valueOf(this.activity.callUuid));
        // Report types 0 to 3 map to the four VCall categories; ChoiceConfirmListener only
        // produces these values.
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
            // Any other type falls back to the lowercase vchat sexual content category.
            default:
                type = "vchat_sexual_content";
                break;
        }
        hashMap.put("type", type);
        return hashMap;
    }

    public ReportRequest(MainVCallActivity mainVCallActivity, int reportType, String extra, int method, String url, org.json.JSONObject body, com.android.volley.Response.Listener listener, com.android.volley.Response.ErrorListener errorListener) {
        // The request is sent with no JSON body; the report fields come only from getParams.
        super(method, url, null, listener, errorListener);
        this.activity = mainVCallActivity;
        this.reportType = reportType;
    }
}
