/*
 * Facebook AdListener for the first of an AdManager's two native ad requests. It records the
 * outcome in the manager's fbState1 (1 loaded, -1 failed) and passes both slot states, the wrapped
 * ad, the placement id and any error text to onFbAdResult. A click builds an event/click tracking
 * URL from the manager's context, publisher id and placement group, hands it to the track manager,
 * and then reports onAdOpened.
 */
package com.cyrevo.adsdk;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
import com.cyrevo.adsdk.network.TrackUrlBuilder;
import com.cyrevo.adsdk.util.LogUtils;

final class FbAd1Listener implements AdListener {

    private AdManager manager;
    private String placementId;

    FbAd1Listener(AdManager manager, String placementId) {
        this.manager = manager;
        this.placementId = placementId;
    }

    @Override
    public void onAdClicked(Ad ad) {
        // Clicks are tracked and reported only while the manager still holds a first FB ad and has
        // a listener; otherwise the click is ignored.
        if (this.manager.fbFirstAd != null) {
            if (this.manager.listener != null) {
                LogUtils.i(AdManager.logTag, AdManager.logTag + "   fb(ps) native ad1 is clicked");
                String clickUrl = TrackUrlBuilder.getServerUrl() + "event/click";
                String track_url = TrackUrlBuilder.getTrackUrl(clickUrl, manager.context, 1, manager.publisherId, manager.placementGroup, this.placementId);
                manager.trackManager.trackAdAction(track_url);
                LogUtils.i(AdManager.logTag, AdManager.logTag + "   track the fb(ps)1 click");
                manager.listener.onAdOpened();
            }
        }
    }

    @Override
    public void onAdLoaded(Ad ad) {
        // fbState1 is set before onFbAdResult runs, and FbAd2Listener reads it to decide whether
        // its own results still count.
        manager.fbState1 = 1;
        com.cyrevo.adsdk.model.Ad psFbAd = new com.cyrevo.adsdk.model.Ad((NativeAd) ad);
        manager.onFbAdResult(manager.fbState1, manager.fbState2, psFbAd, placementId, "");
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        manager.fbState1 = -1;
        // The failed ad is still wrapped and passed on, so onFbAdResult always receives an Ad; the
        // wrapping constructor reads its title, body and call-to-action.
        com.cyrevo.adsdk.model.Ad psFbAd = new com.cyrevo.adsdk.model.Ad((NativeAd) ad);
        LogUtils.d(AdManager.logTag, "load facebook ad error : " + adError.getErrorMessage());
        manager.onFbAdResult(manager.fbState1, manager.fbState2, psFbAd, placementId, adError.getErrorMessage());
    }
}
