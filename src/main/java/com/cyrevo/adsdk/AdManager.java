/*
 * Loads one ad at a time for a placement group and reports it to the Listener. loadAd starts a
 * round by setting loadMode and posting an AdLoadTask on the main looper; loadPsAd asks the server
 * for one ad, with PingStartResponseListener taking the answer and PsAdErrorListener taking a
 * failure. If loadAd is called again while loadMode is 1 and no ad is ready, it goes to the
 * Facebook placements instead. Each Facebook listener reports through onFbAdResult.
 * registerNativeView must come after onAdLoaded, because it reads currentAd.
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
import com.cyrevo.adsdk.track.TrackManager;
import com.cyrevo.adsdk.util.GZipRequest;
import com.cyrevo.adsdk.util.LogUtils;
import com.cyrevo.adsdk.util.SettingHelper;
import com.cyrevo.adsdk.util.VolleyUtil;
import com.facebook.ads.NativeAd;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads one ad for a placement group: the ad server's (ps) ads first, then the Facebook placements.
 */
public class AdManager {

    static final String logTag = "AdManager";

    Context context;
    String publisherId;
    String placementGroup;
    Listener listener;
    TrackManager trackManager;
    NativeAd fbFirstAd;
    NativeAd fbSecondAd;
    /**
     * Each is -1 when its placement is absent or failed, 0 while pending, and 1 when loaded;
     * loadFbAds resets both at the start of a Facebook round.
     */
    int fbState1;
    int fbState2;
    /**
     * Cleared, with currentIndex reset to 0, at the start of each ps request, so no ad from an
     * earlier round carries over.
     */
    List<Ad> adList = new ArrayList<>();
    /** 1: the ps ads are asked and Facebook comes next; 2: the ps ads are the last source; 0: otherwise. */
    int loadMode;
    /**
     * Set only when a Facebook ad is delivered here, and cleared when a new ps round starts; with
     * loadMode it decides where the next loadAd goes.
     */
    boolean adReady;
    int currentIndex;
    Ad currentAd;
    WebView webView;
    private String fbPlacementId1;
    private String fbPlacementId2;

    public interface BaseClickListener {
        void onClicked();
    }

    public interface Listener {
        void onAdLoaded(AdManager manager, Ad ad);

        void onAdError(String error);

        void onAdOpened();
    }

    /**
     * @param fbPlacementId1 the first Facebook placement, or null
     * @param fbPlacementId2 the second Facebook placement, or null
     */
    public AdManager(Context context, String publisherId, String placementGroup, String fbPlacementId1,
                     String fbPlacementId2) {
        this.context = context;
        this.publisherId = publisherId;
        this.placementGroup = placementGroup;
        this.fbPlacementId1 = fbPlacementId1;
        this.fbPlacementId2 = fbPlacementId2;
        this.trackManager = new TrackManager(context);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        // A loadMode of 1 with no ready ad means the ps round ended without an ad, so this call
        // falls through to Facebook; any other state starts a new ps round.
        if (this.loadMode == 1 && !this.adReady) { // the ps ads failed
            this.loadFbAds();
        } else {
            this.adReady = false;
            // With both placements null, for example, loadMode becomes 2 and the ps ads are the
            // only source; with either placement set it becomes 1.
            this.loadMode = this.fbPlacementId1 == null && this.fbPlacementId2 == null ? 2 : 1;
            // Posting to the main looper makes the ps load start on the main thread even when
            // loadAd is called from another thread.
            new Handler(Looper.getMainLooper()).post(new AdLoadTask(this));
        }
    }

    void loadPsAd() {
        this.adList.clear();
        this.currentIndex = 0;
        // Asks for exactly one ad with an empty placement id; for publisher "pub 1" and slot
        // "slot&1" the query starts num=1&publisher_id=pub%201&slot=slot%261&placement_id=&app=.
        String url = TrackUrlBuilder.getTrackUrl(TrackUrlBuilder.getServerUrl() + "ads", this.context, 1,
                this.publisherId, this.placementGroup, "");
        LogUtils.i(logTag, logTag + " load ps ads from " + url);
        VolleyUtil.getDataRequestQueue(this.context).add(new GZipRequest(Request.Method.GET, url,
                new PingStartResponseListener(this), new PsAdErrorListener(this)));
    }

    private void loadFbAds() {
        LogUtils.i(logTag, logTag + " load facebook ads");
        // Setting loadMode to 0 here means the next loadAd starts over with ps ads rather than
        // retrying Facebook.
        this.loadMode = 0;
        this.fbState1 = this.fbPlacementId1 == null ? -1 : 0;
        this.fbState2 = this.fbPlacementId2 == null ? -1 : 0;
        if (this.fbPlacementId1 != null) {
            this.fbFirstAd = new NativeAd(this.context, this.fbPlacementId1);
            this.fbFirstAd.setAdListener(new FbAd1Listener(this, this.fbPlacementId1));
            this.fbFirstAd.loadAd();
        }
        if (this.fbPlacementId2 != null) {
            this.fbSecondAd = new NativeAd(this.context, this.fbPlacementId2);
            this.fbSecondAd.setAdListener(new FbAd2Listener(this, this.fbPlacementId2));
            this.fbSecondAd.loadAd();
        }
    }

    /** Delivers ad 1 when it loaded, ad 2 when it loaded and ad 1 failed, the error when both failed. */
    void onFbAdResult(int state1, int state2, Ad ad, String placementId, String error) {
        // For example, states (1, x) deliver the passed ad 1; (-1, 1) wraps fbSecondAd anew; (0,
        // 1) does nothing, so ad 2 waits until ad 1 fails; (-1, -1) reports the error, but only to
        // a non-null listener.
        if (state1 == 1) {
            this.onFbAdReady(ad, placementId);
        } else if (state1 == -1 && state2 == 1) {
            this.onFbAdReady(new Ad(this.fbSecondAd), this.fbPlacementId2);
        } else if (state1 == -1 && state2 == -1 && this.listener != null) {
            LogUtils.i(logTag, logTag + " load facebook ads error, callback onAdError");
            this.listener.onAdError(error);
        }
    }

    private void onFbAdReady(Ad ad, String placementId) {
        LogUtils.i(logTag, logTag + " load facebook ad success from " + placementId);
        this.currentAd = ad;
        this.adReady = true;
        if (this.listener != null) {
            this.listener.onAdLoaded(this, ad);
        }
    }

    /** Hands over the view that shows the loaded ad: a click on it opens the ad. */
    public void registerNativeView(View view) {
        // A Facebook ad hands the view to the Facebook SDK, which handles its clicks; a ps ad
        // posts its impression and gets the click listener here.
        if (this.currentAd.isFacebook) {
            this.currentAd.getNativeAd().registerViewForInteraction(view);
        } else {
            this.currentAd.postImpression();
            String lastShowAd = SettingHelper.getPreferenceString(this.context, "last_show_ad", "");
            // Appends the shown package and '#' to the stored list, so after ads b and c the value
            // reads "b#c#".
            SettingHelper.setPreferenceString(this.context, "last_show_ad",
                    lastShowAd + this.currentAd.getPackageName() + "#");
            // One ClickWebView is made on the first ps registration and reused for every later
            // click.
            if (this.webView == null) {
                this.webView = new ClickWebView(this.context);
            }
            view.setOnClickListener(new AdClickListener(this, this.currentAd));
        }
    }
}
