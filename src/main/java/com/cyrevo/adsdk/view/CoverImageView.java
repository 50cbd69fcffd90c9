/*
 * ImageView that shows an ad's cover image. A ps ad's cover comes by URL through the shared Volley
 * queue, and a Facebook ad's through the Facebook SDK's download helper.
 */
package com.cyrevo.adsdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.cyrevo.adsdk.util.VolleyUtil;
import com.facebook.ads.NativeAd;

/**
 * The image view that shows an ad's cover.
 */
public class CoverImageView extends ImageView {

    public CoverImageView(Context context) {
        super(context);
    }

    public CoverImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void displayPSAds(String url) {
        VolleyUtil.loadImage(getContext(), this, url);
    }

    public void displayFBAds(NativeAd nativeAd, boolean isCover) {
        // The image is always the ad's cover image, whatever isCover says.
        NativeAd.downloadAndDisplayImage(nativeAd.getAdCoverImage(), this);
    }
}
