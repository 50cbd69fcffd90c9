/* Stand-in for the Facebook Audience Network SDK, an ad service not rebuilt here: a load answers no fill. */
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class NativeAdsManager {

    private Listener listener;

    public NativeAdsManager(Context context, String placementId, int adsNum) {
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * The real class requests ads; this stub always posts a no-fill error.
     */
    public void loadAds() {
        new Handler(Looper.getMainLooper()).post(new NoFillTask(this));
    }

    public int getUniqueNativeAdCount() {
        return 0;
    }

    public NativeAd nextNativeAd() {
        return null;
    }

    public interface Listener {

        void onAdsLoaded();

        void onAdError(AdError adError);
    }

    static final class NoFillTask implements Runnable {

        private final NativeAdsManager manager;

        NoFillTask(NativeAdsManager manager) {
            this.manager = manager;
        }

        @Override
        public void run() {
            if (this.manager.listener != null) {
                this.manager.listener.onAdError(AdError.NO_FILL);
            }
        }
    }
}
