/*
 * Sends string GET requests through one Volley queue and passes each outcome to a
 * VolleyRequestManager. The queue is created and started on the first call and reused afterwards,
 * and synchronized keeps two first calls from building two queues. Volley's default delivery runs
 * both callbacks on the main thread.
 */
package com.zalrezo.elfin.net.volley;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;
import com.android.volley.toolbox.StringRequest;

/**
 * @Description Volley 请求，结果在主线程回调
 */
public class VolleyManager {

    private static RequestQueue mRequestQueue;

    public static synchronized void requestStringGet(String url, String tag, final VolleyRequestManager callback) {
        if (mRequestQueue == null) {
            // NoCache means every request goes to the network and no response is stored.
            mRequestQueue = new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack()));
            mRequestQueue.start();
        }
        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                callback.onRequestSuccessRes(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // String.valueOf turns the error into text even when it is null.
                callback.onRequestErrorRes(String.valueOf(error));
            }
        });
        request.setTag(tag);
        mRequestQueue.add(request);
    }
}
