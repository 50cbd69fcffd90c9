/*
 * Loads the ad's click URL in its WebView, first creating one, tagged true, when the ad has none.
 */
package com.cyrevo.adsdk.model;

final class AdLoadUrlTask implements Runnable {

    private Ad ad;

    AdLoadUrlTask(Ad ad) {
        this.ad = ad;
    }

    @Override
    public void run() {
        if (this.ad.webView == null) {
            this.ad.webView = this.ad.createWebView(true);
        }
        this.ad.webView.loadUrl(this.ad.clickUrl);
    }
}
