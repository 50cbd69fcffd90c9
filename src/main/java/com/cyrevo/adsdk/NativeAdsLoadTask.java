/*
 * Runnable that logs the attempt and then asks the given NativeAdsManager to load its PS ads.
 */
package com.cyrevo.adsdk;

import com.cyrevo.adsdk.util.LogUtils;

final class NativeAdsLoadTask implements Runnable{

    private NativeAdsManager manager;

    NativeAdsLoadTask(NativeAdsManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        LogUtils.i(NativeAdsManager.logTag, NativeAdsManager.logTag + "  try to load ps ads");
        this.manager.loadPsAds();
    }
}
