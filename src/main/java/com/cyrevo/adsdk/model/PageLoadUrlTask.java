/*
 * Loads an ad's clickUrl into that ad's webView when run, reading both fields only at run time.
 */
package com.cyrevo.adsdk.model;

final class PageLoadUrlTask implements Runnable {

    private Ad ad;

    PageLoadUrlTask(Ad ad) {
        this.ad = ad;
    }

    @Override
    public void run() {
        this.ad.webView.loadUrl(this.ad.clickUrl);
    }
}
