/*
 * Loads up to adsNum native ads for one placement. loadAds tries the Facebook placement first, and
 * onFbLoadFinished is where both branches meet. A firstLoadState of 1 wraps each unique Facebook
 * ad; any other state posts a NativeAdsLoadTask on the main looper to fall back to the ad server.
 * loadPsAds queues a GET whose answer and error both go to one NativeAdsResponseListener.
 * registerNativeView wires a view to a given ad, with a shared ClickWebView for ps clicks.
 */
package com.cyrevo.adsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.android.volley.Request;
import com.cyrevo.adsdk.model.Ad;
import com.cyrevo.adsdk.network.TrackUrlBuilder;
import com.cyrevo.adsdk.util.GZipRequest;
import com.cyrevo.adsdk.util.LogUtils;
import com.cyrevo.adsdk.util.VolleyUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads several native ads: from the Facebook placement first, else the ad server's (ps) ads.
 */
public class NativeAdsManager {

    static final String logTag = "NativeAdsManager";

    Context context;
    Listener listener;
    WebView webView;
    /** 1: the Facebook ads loaded; -1: they failed. */
    int firstLoadState;
    private String publisherId;
    private String placementGroup;
    private String fbPlacementId;
    private int adsNum;
    /**
     * Created anew for each load that has a placement; onFbLoadFinished reads it only when
     * firstLoadState is 1.
     */
    private com.facebook.ads.NativeAdsManager fbAdsManager;

    public interface Listener {
        void onAdsLoaded(List<Ad> ads);

        void onAdError(String error);

        void onAdClicked();

        void onAdOpened();
    }

    /**
     * @param fbPlacementId the Facebook placement, or null
     * @param adsNum        how many ads to load
     */
    public NativeAdsManager(Context context, String publisherId, String placementGroup, String fbPlacementId,
                            int adsNum) {
        this.context = context;
        this.publisherId = publisherId;
        this.placementGroup = placementGroup;
        this.fbPlacementId = fbPlacementId;
        this.adsNum = adsNum;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void loadAds() {
        // Resetting the state means a success from an earlier load cannot make this load deliver
        // Facebook ads.
        this.firstLoadState = 0;
        if (this.fbPlacementId != null) {
            this.fbAdsManager = new com.facebook.ads.NativeAdsManager(this.context, this.fbPlacementId, this.adsNum);
            this.fbAdsManager.setListener(new FbNativeAdsListener(this, this.fbPlacementId));
            this.fbAdsManager.loadAds();
        } else {
            // Without a placement the state stays 0, so this goes straight to the ps fallback; the
            // null placement id is only ever logged on success.
            this.onFbLoadFinished(null);
        }
    }

    void onFbLoadFinished(String placementId) {
        if (this.firstLoadState == 1) {
            List<Ad> ads = new ArrayList<>();
            // Calls nextNativeAd once per unique ad, so a count of 3 yields a list of 3 wrapped
            // ads.
            int count = this.fbAdsManager.getUniqueNativeAdCount();
            for (int i = 0; i < count; ++i) {
                ads.add(new Ad(this.fbAdsManager.nextNativeAd()));
            }
            LogUtils.i(logTag, logTag + "  load facebook ads success from " + placementId);
            if (this.listener != null) {
                this.listener.onAdsLoaded(ads);
            }
        } else {
            // Both 0 and -1 land here, so a Facebook failure and a missing placement end the same
            // way.
            new Handler(Looper.getMainLooper()).post(new NativeAdsLoadTask(this));
        }
    }

    void loadPsAds() {
        // The request asks for adsNum ads, so adsNum 3 sends num=3 with an empty placement id.
        String url = TrackUrlBuilder.getTrackUrl(TrackUrlBuilder.getServerUrl() + "ads", this.context, this.adsNum,
                this.publisherId, this.placementGroup, "");
        // One object implements both Volley interfaces, so the success and the error are reported
        // through the same manager listener.
        NativeAdsResponseListener responseListener = new NativeAdsResponseListener(this);
        VolleyUtil.getDataRequestQueue(this.context).add(new GZipRequest(Request.Method.GET, url,
                responseListener, responseListener));
    }

    /** Hands over the view that shows one of the loaded ads: a click on it opens the ad. */
    public void registerNativeView(Ad ad, View view) {
        // Unlike AdManager, this records nothing in the preferences and keeps no current ad; the
        // caller passes the ad each time.
        if (ad.isFacebook) {
            ad.getNativeAd().registerViewForInteraction(view);
        } else {
            ad.postImpression();
            if (this.webView == null) {
                this.webView = new ClickWebView(this.context);
            }
            view.setOnClickListener(new NativeAdClickListener(this, ad));
        }
    }
}
