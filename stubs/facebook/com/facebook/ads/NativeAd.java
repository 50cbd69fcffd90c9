/*
 * Stand-in for the Facebook Audience Network SDK, an ad service not rebuilt here. No ad network is here:
 * a load answers no fill, the getters return null, an image shows nothing; a registered view's click is told.
 */
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

public class NativeAd implements Ad {

    private AdListener adListener;

    public NativeAd(Context context, String placementId) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd() {
        // The real SDK requests an ad from its network; this stub never does and always posts a
        // no-fill error instead.
        new Handler(Looper.getMainLooper()).post(new NoFillTask(this));
    }

    public void registerViewForInteraction(View view) {
        view.setOnClickListener(new ClickTask(this));
    }

    /**
     * These getters return null here, while the real ones give the loaded ad's content.
     */
    public String getAdTitle() {
        return null;
    }

    public String getAdBody() {
        return null;
    }

    public String getAdCallToAction() {
        return null;
    }

    public Image getAdIcon() {
        return null;
    }

    public Image getAdCoverImage() {
        return null;
    }

    public Image getAdChoicesIcon() {
        return null;
    }

    /**
     * The real method downloads the image into the view; here it does nothing.
     */
    public static void downloadAndDisplayImage(Image image, ImageView imageView) {
    }

    public static class Image {
    }

    static final class NoFillTask implements Runnable {

        private final NativeAd ad;

        NoFillTask(NativeAd ad) {
            this.ad = ad;
        }

        @Override
        public void run() {
            if (this.ad.adListener != null) {
                this.ad.adListener.onError(this.ad, AdError.NO_FILL);
            }
        }
    }

    static final class ClickTask implements View.OnClickListener {

        private final NativeAd ad;

        ClickTask(NativeAd ad) {
            this.ad = ad;
        }

        @Override
        public void onClick(View view) {
            if (this.ad.adListener != null) {
                this.ad.adListener.onAdClicked(this.ad);
            }
        }
    }
}
