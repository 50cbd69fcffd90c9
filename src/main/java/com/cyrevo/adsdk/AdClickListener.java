/*
 * Turns a tap on a ps ad's view into the ad's click: onClick re-arms the ad and passes it the
 * manager's context and WebView, and the ad's callback onClicked reports onAdOpened to the
 * manager's listener.
 */
package com.cyrevo.adsdk;

import android.view.View;

import com.cyrevo.adsdk.model.Ad;

final class AdClickListener implements View.OnClickListener, AdManager.BaseClickListener {

    private AdManager manager;
    private Ad ad;

    AdClickListener(AdManager manager, Ad ad) {
        this.manager = manager;
        this.ad = ad;
    }

    @Override
    public void onClick(View view) {
        // adsClick does nothing unless the ad was re-armed first, and each setClickable(true)
        // allows one click, as AdClickTest shows.
        this.ad.setClickable(true);
        this.ad.adsClick(this.manager.context, this, this.manager.webView);
    }

    @Override
    public void onClicked() {
        if (this.manager.listener != null) {
            this.manager.listener.onAdOpened();
        }
    }
}
