package com.cyrevo.adsdk.model;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Follows the click URL quietly: the market was opened already, so a store URL opens nothing.
 */
final class PageWebViewClient extends WebViewClient {

    private Ad ad;

    PageWebViewClient(Ad ad) {
        super();
        this.ad = ad;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (!this.ad.handleUrl(0, url)) {
            view.loadUrl(url);
        }
        return true;
    }
}
