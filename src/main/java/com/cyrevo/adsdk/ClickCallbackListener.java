/*
 * Click callback that forwards a completed ad click to the listener of the NativeAdsManager
 * reached through the wrapped NativeAdClickListener, as onAdOpened.
 */
package com.cyrevo.adsdk;

final class ClickCallbackListener implements AdManager.BaseClickListener{

    private NativeAdClickListener nativeClickListener;

    ClickCallbackListener(NativeAdClickListener clickListener) {
        nativeClickListener = clickListener;
    }

    @Override
    public void onClicked() {
        nativeClickListener.manager.listener.onAdOpened();
    }
}
