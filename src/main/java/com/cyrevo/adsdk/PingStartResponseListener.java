/*
 * Volley handler for the ad server reply, a JSON object whose "apps" array holds ads. Each entry
 * becomes an Ad, and entries whose package is not installed are appended to the AdManager's shared
 * adList. It then picks the first ad whose package is not in the "last_show_ad" preference, sets
 * currentIndex and currentAd, and calls onAdLoaded before setting adReady. When no ad is usable or
 * the JSON cannot be parsed, loadMode decides between calling loadAd() for the next attempt and
 * reporting onAdError.
 */
package com.cyrevo.adsdk;

import android.text.TextUtils;

import com.android.volley.Response;
import com.cyrevo.adsdk.model.Ad;
import com.cyrevo.adsdk.util.DeviceUtils;
import com.cyrevo.adsdk.util.LogUtils;
import com.cyrevo.adsdk.util.SettingHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class PingStartResponseListener implements Response.Listener<String> {

    private AdManager manager;

    PingStartResponseListener(AdManager manager) {
        this.manager = manager;
    }

    @Override
    public void onResponse(String response) {
        if (!TextUtils.isEmpty(response)) {
            try {
                JSONArray appsJsonArray = new JSONObject(response).getJSONArray("apps");
                // A missing "apps" key throws JSONException and is handled by the catch below. An
                // empty array simply adds nothing.
                if (appsJsonArray == null || appsJsonArray.length() == 0) {
                    // there are no ads information back from ad server
                } else {
                    int size = appsJsonArray.length();
                    for (int i = 0; i < size; ++i) {
                        JSONObject jsonObject = appsJsonArray.getJSONObject(i);
                        Ad ad = new Ad(jsonObject, this.manager.context);
                        if (!DeviceUtils.isApkInstalled(this.manager.context, ad.getPackageName())) {
                            // adList is not cleared here, so ads from earlier responses stay in it
                            // and are part of the selection below.
                            this.manager.adList.add(ad);
                        }
                    }
                }

                if (this.manager.adList.isEmpty()) {
                    LogUtils.i(AdManager.logTag, AdManager.logTag + " load pingstart Ad error(the adList is null or is empty)");
                    // Mode 2 reports the failure to the listener. Any other loadMode clears
                    // adReady and calls loadAd() to try again.
                    if (this.manager.loadMode != 2) {
                        this.manager.adReady = false;
                        this.manager.loadAd();
                        LogUtils.i(AdManager.logTag, AdManager.logTag + " start loading the next ad ");
                    } else {
                        if (this.manager.listener != null) {
                            this.manager.listener.onAdError("Load ad error, the ad is empty");
                            LogUtils.i(AdManager.logTag, AdManager.logTag + " load pingstart Ad error,callback onAdError ");
                        }
                    }
                } else { // adList is not empty

                    // select the valid Ad in adList
                    boolean end = true;
                    // The preference holds package names joined by '#', e.g. "a#b" splits into
                    // ["a","b"]. An empty preference splits into [""], which matches only an ad
                    // with an empty package name, so lastSize is at least 1.
                    String lastShowAdPkg = SettingHelper.getPreferenceString(this.manager.context, "last_show_ad", "");
                    String[] lastShowAdList = lastShowAdPkg.split("#");
                    int adSize = this.manager.adList.size();
                    int lastSize = lastShowAdList.length;
                    if (lastSize > 0) {
                        // Picks the first ad not shown last time. For example, adList [a,b,c] with
                        // history "a#b" sets currentIndex 2 and end false. If every ad is in the
                        // history, end stays true and currentIndex keeps its previous value.
                        for (int k = 0; k < adSize; ++k) {
                            // find the ad that have not showed when last time load ad
                            boolean existed = false;
                            for (int l = 0; l < lastSize; ++l) {
                                if (lastShowAdList[l].equals(this.manager.adList.get(k).getPackageName())) {
                                    existed = true;
                                    break;
                                }
                            }
                            // break the loop, and set the index of the next ad need to show
                            if (!existed) {
                                this.manager.currentIndex = k;
                                end = false;
                                break;
                            } else {
                                end = true;
                            }
                        }
                    }
                    // Without a listener no ad is made current and adReady is left unchanged.
                    if (this.manager.listener != null) {
                        if (end) {
                            // Once every ad has been shown, the history is cleared so the next
                            // response can pick from the full list again.
                            SettingHelper.setPreferenceString(this.manager.context, "last_show_ad", "");
                        }
                        try {
                            // currentIndex may hold a value from an earlier round. If it is out of
                            // range, get throws and the catch below reports onAdError.
                            this.manager.currentAd = this.manager.adList.get(this.manager.currentIndex);
                            LogUtils.i(AdManager.logTag, AdManager.logTag + "  load ps ad success,and the ad title is " + this.manager.adList.get(this.manager.currentIndex).getTitle());
                            this.manager.listener.onAdLoaded(this.manager, this.manager.adList.get(this.manager.currentIndex));
                            // adReady becomes true only after onAdLoaded returns without throwing.
                            this.manager.adReady = true;
                        } catch (Exception e) {
                            this.manager.listener.onAdError("load ad error: " + e);
                        }
                    }
                }
            } catch (JSONException e) {
                LogUtils.i(AdManager.logTag, AdManager.logTag + " load pingstart Ad error(" + e.toString() + ")");
                // A parse error follows the same loadMode rule as an empty list.
                if (this.manager.loadMode != 2) {
                    this.manager.adReady = false;
                    this.manager.loadAd();
                    LogUtils.i(AdManager.logTag, AdManager.logTag + " start loading the next ad ");
                } else {
                    if (this.manager.listener != null) {
                        this.manager.listener.onAdError("load ad error: " + e.getMessage());
                        LogUtils.i(AdManager.logTag, AdManager.logTag + " load pingstart Ad error,callback onAdError ");
                    }
                }
            }
        } else { // an empty body carries no ads
            // Re-entry takes the empty-array path, so the loadMode rule applies. If adList still
            // holds ads from an earlier response, one of them is selected instead.
            this.onResponse("{\"apps\":[]}");
        }
    }
}
