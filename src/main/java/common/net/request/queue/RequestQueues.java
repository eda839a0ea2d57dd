package common.net.request.queue;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BaseHttpStack;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HttpResponse;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;

import java.io.IOException;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Holds the app's one Volley queue. Volley sends getParams() only in a POST form body (and
 * JsonRequests never), so this queue's stack puts a GET request's getParams() in its URL query.
 */
public class RequestQueues {
    private static RequestQueue queue;

    public static synchronized RequestQueue getRequestQueue(Context context) {
        if (queue == null) {
            queue = new RequestQueue(new NoCache(), new BasicNetwork(new ParamsStack()));
            queue.start();
        }
        return queue;
    }

    static class ParamsStack extends BaseHttpStack {
        @Override
        public HttpResponse executeRequest(Request<?> request, Map<String, String> headers)
                throws IOException, AuthFailureError {
            String query = request.getMethod() == Request.Method.GET ? query(request) : "";
            return new HurlStack(url -> query.isEmpty() ? url : url + (url.contains("?") ? "&" : "?") + query)
                    .executeRequest(request, headers);
        }
    }

    // getParams() is protected in Request: it is called through Request's own declared method,
    // which runs the request's override, whatever the request type.
    @SuppressWarnings("unchecked")
    static String query(Request<?> request) throws IOException {
        Map<String, String> params;
        try {
            Method getParams = Request.class.getDeclaredMethod("getParams");
            getParams.setAccessible(true);
            params = (Map<String, String>) getParams.invoke(request);
        } catch (ReflectiveOperationException e) {
            throw new IOException(e);
        }
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            String enc = "UTF-8";
            for (Map.Entry<String, String> param : params.entrySet()) {
                if (sb.length() > 0) sb.append('&');
                sb.append(URLEncoder.encode(param.getKey(), enc)).append('=')
                        .append(URLEncoder.encode(param.getValue() == null ? "" : param.getValue(), enc));
            }
        }
        return sb.toString();
    }
}
