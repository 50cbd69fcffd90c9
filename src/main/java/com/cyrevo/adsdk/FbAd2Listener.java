/*
 * Facebook AdListener for the second of an AdManager's two native ad requests, which gives way to
 * the first. Its load and error results are dropped once fbState1 is 1. Otherwise it sets fbState2
 * to 1 or -1 and reports both states, the wrapped ad, the placement id and any error text to
 * onFbAdResult. Clicks on the second ad are tracked through an event/click URL and reported as
 * opened, in the same way as the first listener.
 */
package com.cyrevo.adsdk;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
import com.cyrevo.adsdk.network.TrackUrlBuilder;
import com.cyrevo.adsdk.util.LogUtils;

final class FbAd2Listener implements AdListener {

    private AdManager manager;
    private String placementId;

    FbAd2Listener(AdManager manager, String placementId) {
        this.manager = manager;
        this.placementId = placementId;
    }

    @Override
    public void onAdClicked(Ad ad) {
        if (this.manager.fbSecondAd != null) {
            if (this.manager.listener != null) {
                LogUtils.i(AdManager.logTag, AdManager.logTag + "   fb(ps) native ad2 is clicked");
                String clickUrl = TrackUrlBuilder.getServerUrl() + "event/click";
                String track_url = TrackUrlBuilder.getTrackUrl(clickUrl, manager.context, 1, manager.publisherId, manager.placementGroup, this.placementId);
                manager.trackManager.trackAdAction(track_url);
                LogUtils.i(AdManager.logTag, AdManager.logTag + "   track the fb(ps)2 click");
                manager.listener.onAdOpened();
            }
        }
    }

    @Override
    public void onAdLoaded(Ad ad) {
        // If the first request has already loaded, this result is discarded and fbState2 keeps its
        // old value. So a success of the first slot always takes priority when it arrives earlier.
        if (manager.fbState1 != 1) {
            manager.fbState2 = 1;
            com.cyrevo.adsdk.model.Ad psFbAd = new com.cyrevo.adsdk.model.Ad((NativeAd) ad);
            manager.onFbAdResult(manager.fbState1, manager.fbState2, psFbAd, placementId, "");
        }
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        // The same gate applies to errors, so a failure here is not reported once the first ad is
        // loaded.
        if (manager.fbState1 != 1) {
            manager.fbState2 = -1;
            LogUtils.d(AdManager.logTag, "load facebook ad error : " + adError.getErrorMessage());
            com.cyrevo.adsdk.model.Ad psFbAd = new com.cyrevo.adsdk.model.Ad((NativeAd) ad);
            manager.onFbAdResult(manager.fbState1, manager.fbState2, psFbAd, placementId, adError.getErrorMessage());
        }
    }
}
