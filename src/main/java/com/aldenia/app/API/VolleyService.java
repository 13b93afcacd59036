/*
 * Builds a GET URL from a base URL and query parameters, sends it through one process-wide Volley
 * queue, and passes the body and HTTP status to a ServiceAsyncResponse. On success, the status is
 * captured in parseNetworkResponse, which runs before the listener, and is carried into onResponse
 * through a one-element array. On failure, the status and body come from the error's network
 * response instead. The queue is created on first use and then shared by every call.
 */
package com.aldenia.app.API;

import android.content.Context;
import android.net.Uri;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

/**
 * Asynchronous GET through Volley; the reply, or the error body, goes to the callback on the
 * main thread.
 */
public class VolleyService {

    /**
     * Created from the application context on the first request and then reused by every later
     * call in the process.
     */
    private static RequestQueue requestQueue;

    /**
     * Synchronized so that two threads making their first request at the same moment cannot each
     * create a queue.
     */
    private static synchronized RequestQueue getRequestQueue(Context context) {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return requestQueue;
    }

    /**
     * params are added to the url as query parameters; a non-empty token goes in the GIGATOKEN
     * header, as with the other calls.
     */
    public static void volleyGetRequest(Context context, final int requestCode, String url, HashMap<Object, Object> params,
                                        final String token, final ServiceAsyncResponse callback) {
        Uri.Builder builder = Uri.parse(url).buildUpon();
        // Keys and values go through String.valueOf, so a null key or value is sent as the text
        // "null". A null params map throws here before any request is queued.
        for (Map.Entry<Object, Object> entry : params.entrySet()) {
            builder.appendQueryParameter(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
        }
        // A one-element array because the anonymous classes below can only capture effectively
        // final locals. It stays 0 if parseNetworkResponse never runs.
        final int[] statusCode = {0};
        StringRequest request = new StringRequest(Request.Method.GET, builder.build().toString(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        callback.processFinish(requestCode, response, statusCode[0]);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                NetworkResponse reply = error.networkResponse;
                // When there is no network response, as with a timeout or no connection, the
                // callback gets "" and 0. The body bytes are decoded with the platform default
                // charset.
                callback.processFinish(requestCode, reply == null ? "" : new String(reply.data), reply == null ? 0 : reply.statusCode);
            }
        }) {
            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                // Volley calls this on a worker thread before it delivers onResponse on the main
                // thread, so onResponse reads the status stored here.
                statusCode[0] = response.statusCode;
                return super.parseNetworkResponse(response);
            }

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                if (token != null && !token.isEmpty()) {
                    headers.put("GIGATOKEN", token);
                }
                return headers;
            }
        };
        getRequestQueue(context).add(request);
    }
}
