/*
 * Turns a failed ps ad request into the empty answer {"apps":[]} for PingStartResponseListener, so
 * a failed request ends the same way as a server with no ads. For example, a stopped server still
 * gives "Load ad error, the ad is empty".
 */
package com.cyrevo.adsdk;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cyrevo.adsdk.util.LogUtils;

/**
 * Takes a failed request for ps ads as an empty answer.
 */
final class PsAdErrorListener implements Response.ErrorListener {

    private AdManager manager;

    PsAdErrorListener(AdManager manager) {
        this.manager = manager;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        LogUtils.i(AdManager.logTag, AdManager.logTag + " load ps ads error(" + volleyError + ")");
        new PingStartResponseListener(this.manager).onResponse("{\"apps\":[]}");
    }
}
