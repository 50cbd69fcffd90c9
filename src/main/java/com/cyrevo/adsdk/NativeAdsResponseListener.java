/*
 * Parses the server's answer for NativeAdsManager: it builds an Ad from each object in "apps",
 * keeps those whose package is not installed, and delivers the list in server order. Every failure
 * path goes through onError, which logs and then calls onAdError on a non-null listener.
 */
package com.cyrevo.adsdk;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cyrevo.adsdk.model.Ad;
import com.cyrevo.adsdk.util.DeviceUtils;
import com.cyrevo.adsdk.util.LogUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The answer to NativeAdsManager's request for ps ads: the apps not installed yet, in the server's order.
 */
final class NativeAdsResponseListener implements Response.Listener<String>, Response.ErrorListener {

    private NativeAdsManager manager;

    NativeAdsResponseListener(NativeAdsManager manager) {
        this.manager = manager;
    }

    @Override
    public void onResponse(String response) {
        List<Ad> ads = new ArrayList<>();
        try {
            // A body that is not JSON or has no "apps" array throws here; an answer of "no json"
            // gives "load ads error: Value no of type java.lang.String cannot be converted to
            // JSONObject".
            JSONArray appsJsonArray = new JSONObject(response).getJSONArray("apps");
            for (int i = 0; i < appsJsonArray.length(); ++i) {
                // A bad element at any index aborts the whole answer, and ads parsed before it are
                // dropped.
                Ad ad = new Ad(appsJsonArray.getJSONObject(i), this.manager.context);
                // An ad whose package is already on the device is skipped, so an answer of apps a
                // and b with a installed delivers only b.
                if (!DeviceUtils.isApkInstalled(this.manager.context, ad.getPackageName())) {
                    ads.add(ad);
                }
            }
        } catch (JSONException e) {
            this.onError("load ads error: " + e.getMessage());
            return;
        }
        // An empty array and an array whose apps are all installed both end here as an error.
        if (ads.isEmpty()) {
            this.onError("Load ads error, the ads are empty");
        } else if (this.manager.listener != null) {
            LogUtils.i(NativeAdsManager.logTag, NativeAdsManager.logTag + "  load ps ads success: " + ads.size());
            this.manager.listener.onAdsLoaded(ads);
        }
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        this.onError("load ads error: " + volleyError);
    }

    private void onError(String message) {
        LogUtils.i(NativeAdsManager.logTag, NativeAdsManager.logTag + "  " + message);
        if (this.manager.listener != null) {
            this.manager.listener.onAdError(message);
        }
    }
}
