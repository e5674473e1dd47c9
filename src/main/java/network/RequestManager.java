package network;

import android.content.Context;

import com.a.a.json.h_2;
import com.a.a.json.k_2;
import com.a.a.m;
import com.a.a.n;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Single shared instance for the whole process; the queue is built once from the first Context
 * passed, and later Context arguments are ignored.
 */
public class RequestManager {
    private static RequestManager instance;

    private m queue;

    private RequestManager(Context context) {
        queue = k_2.a(context);
    }

    public static RequestManager getInstance(Context context) {
        if (instance == null) {
            instance = new RequestManager(context);
        }
        return instance;
    }

    // POST 请求 (method 1)，附带固定参数 data=1
    public void postJson(Object tag, String url, JSONObject json,
                         n.b_2 callback, n.a_2 errorListener) {
        h_2 request = new h_2(1, url, json, callback, errorListener) {
            @Override
            protected Map<String, String> l() {
                // Every request sent through this method carries the fixed form parameter data=1,
                // whatever the JSON body holds.
                Map<String, String> params = new HashMap<>();
                params.put("data", "1");
                return params;
            }
        };
        queue.a(request);
    }
}
