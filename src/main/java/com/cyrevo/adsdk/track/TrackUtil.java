/*
 * Fires tracking pings: a GET with no listeners, tagged "data", on the shared Volley queue.
 */
package com.cyrevo.adsdk.track;

import android.content.Context;

import com.android.volley.Request;
import com.cyrevo.adsdk.util.GZipRequest;
import com.cyrevo.adsdk.util.VolleyUtil;

public final class TrackUtil {

    private TrackUtil() {
    }

    /** Sends a GET of the url; its answer is ignored. */
    public static void trackping(String url, Context context) {
        // With a null listener, GZipRequest.deliverResponse drops the answer, so nothing is called
        // back on success.
        GZipRequest request = new GZipRequest(Request.Method.GET, url, null, null);
        // The tag groups these pings so that RequestQueue.cancelAll("data") can cancel them.
        request.setTag("data");
        VolleyUtil.getDataRequestQueue(context).add(request);
    }
}
