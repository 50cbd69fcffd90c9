/*
 * WebViewClient for an Ad's redirect flow. Each navigation goes through handleUrl: store links are
 * opened there, and other URLs load in the same view. A load error opens the ad's Play page unless
 * the timeout already did, reports the click and cancels the shared timer.
 */
package com.cyrevo.adsdk.model;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cyrevo.adsdk.util.DeviceUtils;

final class AdWebViewClient extends WebViewClient {

    private Ad ad;

    AdWebViewClient(Ad ad) {
        super();
        this.ad = ad;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        if (!ad.handled) {
            Ad.openUrl(this.ad.context, "market://details?id=" + this.ad.packageName);
            if (this.ad.clickListener != null) {
                this.ad.clickListener.onClicked();
            }
        }
        if (DeviceUtils.sTask != null) {
            DeviceUtils.sTask.cancel();
            DeviceUtils.sTask = null;
        }
        if (DeviceUtils.sTimer != null) {
            DeviceUtils.sTimer.cancel();
            DeviceUtils.sTimer = null;
        }
        super.onReceivedError(view, errorCode, description, failingUrl);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (!this.ad.handleUrl(1, url)) {
            view.loadUrl(url);
        }
        // Returning true stops the WebView's own loading; loading is done explicitly above.
        return true;
    }
}
