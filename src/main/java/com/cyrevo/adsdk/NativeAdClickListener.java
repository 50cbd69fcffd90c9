/*
 * View click handler that reports the click to the NativeAdsManager's listener and re-arms the ad.
 * It then starts the ad's click handling with the manager's context and web view.
 */
package com.cyrevo.adsdk;

import android.view.View;

import com.cyrevo.adsdk.model.Ad;

final class NativeAdClickListener implements View.OnClickListener{

    private Ad ad;
    final NativeAdsManager manager;

    NativeAdClickListener(NativeAdsManager manager, Ad ad) {
        this.manager = manager;
        this.ad = ad;
    }

    @Override
    public void onClick(View view) {
        if (this.manager.listener != null) {
            this.manager.listener.onAdClicked();
            // adsClick acts only while clickable is true and clears it afterwards, so the flag is
            // set before every call.
            ad.setClickable(true);
            ad.adsClick(this.manager.context, new ClickCallbackListener(this), this.manager.webView);
        }
    }

}
