/*
 * Keeps one Volley request queue for the process and sends JSON POST requests through it. Callers
 * get the shared instance, then call postJson with their response and error listeners.
 */
package network;

import android.content.Context;

import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class RequestManager {
    private static RequestManager instance;

    private RequestQueue queue;

    private RequestManager(Context context) {
        queue = Volley.newRequestQueue(context);
    }

    public static RequestManager getInstance(Context context) {
        // The first caller's context builds the queue; later calls reuse it whatever context they
        // pass.
        if (instance == null) {
            instance = new RequestManager(context);
        }
        return instance;
    }

    // POST 请求，附带固定参数 data=1
    public void postJson(Object tag, String url, JSONObject json,
                         Response.Listener callback, Response.ErrorListener errorListener) {
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, json, callback, errorListener) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("data", "1");
                return params;
            }
        };
        // Adding the request to the queue sends it; Volley later calls the listener or the error
        // listener.
        queue.add(request);
    }
}
