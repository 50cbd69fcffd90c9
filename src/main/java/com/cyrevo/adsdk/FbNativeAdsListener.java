/*
 * Listener for a Facebook NativeAdsManager batch load. It sets the SDK NativeAdsManager's
 * firstLoadState to 1 on success or -1 on error, then calls onFbLoadFinished with the placement id
 * in both cases.
 */
package com.cyrevo.adsdk;

import com.facebook.ads.AdError;

final class FbNativeAdsListener implements com.facebook.ads.NativeAdsManager.Listener{

    private String placementId;
    private NativeAdsManager manager;

    FbNativeAdsListener(NativeAdsManager manager, String placementId) {
        this.manager = manager;
        this.placementId = placementId;
    }

    @Override
    public void onAdError(AdError adError) {
        manager.firstLoadState = -1;
        manager.onFbLoadFinished(this.placementId);
    }

    @Override
    public void onAdsLoaded() {
        manager.firstLoadState = 1;
        manager.onFbLoadFinished(this.placementId);
    }
}
