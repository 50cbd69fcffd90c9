/*
 * Model of one native ad, built either from a Facebook NativeAd or from an ad server JSON entry,
 * with click handling for the latter. adsClick is the entry point. Depending on flags, it starts
 * an APK install service, opens the Play Store, follows the click URL through a WebView until a
 * Play or market link appears, or opens the URL directly. It also queues the click-tracking
 * request. A static Timer and TimerTask in DeviceUtils limit how long redirects are followed
 * before the store page opens anyway. The handled flag, set when that timeout fires, stops later
 * redirects from opening the store again.
 */
package com.cyrevo.adsdk.model;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.Request;
import com.facebook.ads.NativeAd;
import com.cyrevo.adsdk.AdManager;
import com.cyrevo.adsdk.ApkInstallService;
import com.cyrevo.adsdk.track.TrackUtil;
import com.cyrevo.adsdk.util.DeviceUtils;
import com.cyrevo.adsdk.util.GZipRequest;
import com.cyrevo.adsdk.util.LogUtils;
import com.cyrevo.adsdk.util.PollingUtils;
import com.cyrevo.adsdk.util.SettingHelper;
import com.cyrevo.adsdk.util.UrlRules;
import com.cyrevo.adsdk.util.VolleyUtil;
import com.cyrevo.adsdk.view.CoverImageView;

import java.util.Timer;

import org.json.JSONObject;

public class Ad {

    private static final String TAG = Ad.class.getSimpleName();

    /**
     * Created lazily in adsClick. handleUrl dereferences it, so any path into handleUrl must come
     * after adsClick.
     */
    private UrlRules urlRules;
    /**
     * Set by the JSON constructor and replaced on each click. Facebook-built ads have no context
     * until adsClick.
     */
    Context context;
    AdManager.BaseClickListener clickListener;
    private NativeAd nativeAd;
    private String title;
    private String description;
    private String coverImageUrl;
    private String iconUrl;
    private String callToAction;
    /**
     * 1 means follow the click URL, with a timeout; any other value opens the Play details page
     * directly.
     */
    private int redirectType;
    /**
     * 1 selects the install or redirect flow; other values open clickUrl with a plain ACTION_VIEW
     * intent.
     */
    private int jumpType;
    private boolean isApk;
    String clickUrl;
    private String clickTrackUrl;
    private String impressionTrackUrl;
    String packageName;
    /**
     * The view's tag must hold a Boolean because it is unboxed. True means a client from this
     * class is already attached or the view was created for a click.
     */
    WebView webView;
    /**
     * Gate for adsClick; set through setClickable and cleared at the end of every handled click.
     */
    private boolean clickable;
    /**
     * Cleared at the start of each redirect and set by ClickTimeoutTask. While true, handleUrl
     * still returns true for store URLs but opens and reports nothing.
     */
    boolean handled;
    public boolean isFacebook;

    public Ad() {
    }

    /**
     * The ad is created from facebook ad
     * @param nativeAd FB NativeAd
     */
    public Ad(NativeAd nativeAd) {
        this.title = nativeAd.getAdTitle();
        this.description = nativeAd.getAdBody();
        this.callToAction = nativeAd.getAdCallToAction();
        this.nativeAd = nativeAd;
        this.isFacebook = true;
    }

    /**
     * The ad is created from a json object
     * @param jsonObject JsonObject
     * @param baseContext Context
     */
    public Ad(JSONObject jsonObject, Context baseContext) {
        this.context = baseContext;

        this.title = jsonObject.optString("title");
        this.description = jsonObject.optString("description");
        this.clickUrl = jsonObject.optString("click_url");
        this.iconUrl = jsonObject.optString("icon_url");
        this.packageName = jsonObject.optString("packagename");
        this.clickTrackUrl = jsonObject.optString("click_track_url");
        this.impressionTrackUrl = jsonObject.optString("impression_track_url");
        this.coverImageUrl = jsonObject.optString("coverimage_url");
        this.callToAction = jsonObject.optString("calltoaction");
        // Both jump and redirect default to 1 when absent, so the WebView redirect flow is the
        // default path.
        this.jumpType = jsonObject.optInt("jump", 1);
        this.redirectType = jsonObject.optInt("redirect", 1);
        this.isApk = jsonObject.optBoolean("apk", false);
    }

    /**
     * Builds a JavaScript-enabled WebView on the application context, tagged with isClick. Returns
     * null if construction throws, so callers must accept a null view.
     */
    WebView createWebView(boolean isClick) {
        WebView webView = null;
        try {
            webView = new WebView(this.context.getApplicationContext());
            WebSettings settings = webView.getSettings();
            settings.setJavaScriptEnabled(true);
            webView.setTag(isClick);
        } catch (Exception e) {
            LogUtils.e("Ad", "create webView error " + e.getMessage());
            webView = null;
        }
        return webView;
    }

    /**
     * Loads the click URL in the WebView without opening a store itself. handleUrl gets action 0,
     * so a Play or market URL is only reported as a click and cancels the timeout. Other URLs are
     * posted as a PageLoadUrlTask under a PageWebViewClient.
     */
    private void loadPageInWebView() {
        this.handled = false;
        if (this.webView != null) {
            webView.stopLoading();
        }
        if (!this.handleUrl(0, this.clickUrl)) {
            if (this.webView != null) {
                // The client is attached once per view; after that the tag stays true.
                if (!(boolean) this.webView.getTag()) {
                    this.webView.setTag(true);
                    this.webView.setWebViewClient(new PageWebViewClient(this));
                }
                try {
                    this.webView.post(new PageLoadUrlTask(this));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Opens url with ACTION_VIEW. When the Play Store package is installed, the intent is pinned
     * to its AssetBrowserActivity; otherwise any handler may take it. FLAG_ACTIVITY_NEW_TASK lets
     * a non-Activity context start it, and start failures are swallowed.
     */
    static void openUrl(Context context, String url) {
        if (DeviceUtils.isApkInstalled(context, "com.android.vending")) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.setClassName("com.android.vending",
                        "com.android.vending.AssetBrowserActivity");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (Exception ignored) {
            }
        } else {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (ActivityNotFoundException ignored) {
            }
        }

    }

    /**
     * Redirect type 1 follows the click URL: a Play or market URL is opened at once, otherwise a
     * timeout is armed and the URL is loaded in the WebView, where AdWebViewClient routes each
     * navigation through handleUrl. Other types open the Play page for pkg and still load the
     * click URL through loadPageInWebView.
     */
    private void handleRedirect(String pkg) {
        if (this.redirectType == 1) {
            this.handled = false;
            if (this.webView != null) {
                try {
                    this.webView.stopLoading();
                } catch (Exception ignored) {
                }
            }

            // The timer and task are static and shared by every Ad, so a new click first cancels
            // whatever an earlier click left running.
            if (DeviceUtils.sTask != null) {
                DeviceUtils.sTask.cancel();
                DeviceUtils.sTask = null;
            }
            if (DeviceUtils.sTimer != null) {
                DeviceUtils.sTimer.cancel();
                DeviceUtils.sTimer = null;
            }

            if (!this.handleUrl(1, this.clickUrl)) {
                if (DeviceUtils.sTimer == null) {
                    DeviceUtils.sTimer = new Timer();
                }
                if (DeviceUtils.sTask == null) {
                    DeviceUtils.sTask = new ClickTimeoutTask(this);
                }

                // The delay is read from a preference whose key PollingUtils supplies, 6000 ms by
                // default. When it fires, ClickTimeoutTask opens the Play page and sets handled.
                DeviceUtils.sTimer.schedule(DeviceUtils.sTask, SettingHelper.getPreferenceLong(this.context, PollingUtils.getDelayTime(), 6000L));

                if (this.webView != null) {
                    if (!(boolean) this.webView.getTag()) {
                        this.webView.setTag(true);
                        this.webView.setWebViewClient(new AdWebViewClient(this));
                    }
                    try {
                        // Posting runs loadUrl on the WebView's thread. AdLoadUrlTask creates a
                        // WebView if none was passed in.
                        this.webView.post(new AdLoadUrlTask(this));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } else { // redirect to the google play page
            Ad.openUrl(this.context, "market://details?id=" + pkg);
            this.loadPageInWebView();
        }
    }

    /**
     * Starts ApkInstallService with the package and title, except when Play is installed and the
     * gp limit flag is on; in that case it falls back to handleRedirect. A device without Play
     * always gets the service.
     */
    private void startApkInstall(boolean hasGp, boolean blockedGP, String pkg) {
        if (hasGp) {
            if (!blockedGP) {
                Intent intent = new Intent(this.context, ApkInstallService.class);
                intent.putExtra("pkg", pkg);
                intent.putExtra("title", this.title);
                this.context.startService(intent);
            } else { // the gp is blocked, so open the url in web view
                this.handleRedirect(pkg);
            }
        } else {
            Intent intent = new Intent(this.context, ApkInstallService.class);
            intent.putExtra("pkg", pkg);
            intent.putExtra("title", this.title);
            this.context.startService(intent);
        }
    }

    boolean handleUrl(int openAction, String url) {
        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            String scheme = uri.getScheme();
            String host = uri.getHost();
            if (this.urlRules.getPlayHost().equals(host)) {
                if (!this.handled) {
                    String goUrl = url.replace("https://play.google.com/store/apps/details?id=", "market://details?id=");
                    if (openAction == 1) {
                        openUrl(this.context, goUrl);
                    }
                    if (this.clickListener != null) {
                        this.clickListener.onClicked();
                    }

                    if (DeviceUtils.sTask != null) {
                        DeviceUtils.sTask.cancel();
                        DeviceUtils.sTask = null;
                    }

                    if (DeviceUtils.sTimer != null) {
                        DeviceUtils.sTimer.cancel();
                        DeviceUtils.sTimer = null;
                    }
                }
                return true;
            } else if (this.urlRules.getMarketHost().equals(host)) {
                if (!this.handled) {
                    if (openAction == 1) {
                        openUrl(this.context, url);
                    }

                    if (this.clickListener != null) {
                        this.clickListener.onClicked();
                    }

                    if (DeviceUtils.sTask != null) {
                        DeviceUtils.sTask.cancel();
                        DeviceUtils.sTask = null;
                    }

                    if (DeviceUtils.sTimer != null) {
                        DeviceUtils.sTimer.cancel();
                        DeviceUtils.sTimer = null;
                    }
                }
                return true;
            } else if (this.urlRules.getMarketScheme().equals(scheme)) {
                if (!this.handled) {
                    if (openAction == 1) {
                        openUrl(this.context, url);
                    }

                    if (this.clickListener != null) {
                        this.clickListener.onClicked();
                    }

                    if (DeviceUtils.sTask != null) {
                        DeviceUtils.sTask.cancel();
                        DeviceUtils.sTask = null;
                    }

                    if (DeviceUtils.sTimer != null) {
                        DeviceUtils.sTimer.cancel();
                        DeviceUtils.sTimer = null;
                    }
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Runs once per setClickable(true) and stores the given context, listener and WebView. It
     * reads the offline, gp-limit and wifi-limit flags. With jump type 1, offline APK ads on a
     * network install the APK, honouring the wifi limit; all other ads redirect. Other jump types
     * open clickUrl directly and report the click at once. The click-tracking request is queued
     * when a URL exists, then clickable is cleared.
     */
    public void adsClick(Context context, AdManager.BaseClickListener listener, WebView webView) {
        LogUtils.d(TAG, "webview is "+this.webView+"and url is :"+clickUrl);
        if (this.clickable) {
            this.context = context;
            this.clickListener = listener;
            this.webView = webView;

            if (urlRules == null) {
                urlRules = new UrlRules();
            }

            boolean hasOffline = SettingHelper.getPreferenceBoolean(context, "key_offline_enable", false);
            boolean blockedGP = SettingHelper.getPreferenceBoolean(context, "key_gplimit_enable", false);
            boolean blockedData = SettingHelper.getPreferenceBoolean(context, "key_wifilimit_enable", false);
            boolean hasGp = DeviceUtils.isApkInstalled(this.context, "com.android.vending");
            if (this.jumpType == 1) {
                // Only APK ads with the offline flag skip the redirect flow. Without a network
                // only a toast appears, but the ping below still runs.
                if (this.isApk && hasOffline) {
                    if (DeviceUtils.isNetConnected(this.context)) {
                        if (blockedData) {
                            if (DeviceUtils.isWifiConnected(this.context)) {
                                this.startApkInstall(hasGp, blockedGP, this.packageName);
                                // After the install starts, the click URL is also loaded with
                                // action 0, so reaching a store URL reports the click without
                                // opening the store.
                                this.loadPageInWebView();
                            } else { // limit to download apk if not using wifi and it will redirect to the gp
                                this.handleRedirect(this.packageName);
                            }
                        } else { // download the apk even if it's not using wifi
                            this.startApkInstall(hasGp, blockedGP, this.packageName);
                            this.loadPageInWebView();
                        }
                    } else {
                        Toast.makeText(this.context, "Please check your connection and try again.", Toast.LENGTH_SHORT).show();
                    }

                    TrackUtil.trackping(this.clickUrl, this.context);

                } else {
                    this.handleRedirect(this.packageName);
                }
            } else {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(this.clickUrl));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    this.context.startActivity(intent);
                } catch (ActivityNotFoundException ignored) {
                }

                if (this.clickListener != null) {
                    this.clickListener.onClicked();
                }
            }

            LogUtils.i("AdManager", "   PS_click");

            if (!TextUtils.isEmpty(this.clickTrackUrl)) {
                GZipRequest clickRequest = new GZipRequest(Request.Method.GET, clickTrackUrl, new ClickSuccessListener(this), new ClickErrorListener(this));
                clickRequest.setTag("data");
                VolleyUtil.getDataRequestQueue(this.context).add(clickRequest);
            }
            // Cleared last, so repeated taps do nothing until the caller calls setClickable(true)
            // again.
            this.clickable = false;
        }
    }

    /**
     * Only Facebook ads have an AdChoices icon; for server ads the view is left as it is.
     */
    public void displayChoicesIcon(ImageView adChoicesIcon) {
        if(nativeAd!=null){
            NativeAd.downloadAndDisplayImage(nativeAd.getAdChoicesIcon(), adChoicesIcon);
        }
    }

    /**
     * Facebook ads load their image through the Facebook helper; server ads load coverImageUrl via
     * Volley using the stored context.
     */
    public void displayCoverImage(ImageView coverImageView) {
        if (nativeAd != null) {
            NativeAd.downloadAndDisplayImage(nativeAd.getAdCoverImage(), coverImageView);
        } else {
            VolleyUtil.loadImage(this.context, coverImageView, this.coverImageUrl);
        }
    }

    public void displayCoverImage(CoverImageView coverImageView) {
        if (nativeAd != null) {
            coverImageView.displayFBAds(nativeAd, true);
        } else {
            coverImageView.displayPSAds(this.coverImageUrl);
        }
    }

    public void displayIcon(ImageView iconView) {
        if (nativeAd != null) {
            NativeAd.downloadAndDisplayImage(nativeAd.getAdIcon(), iconView);
        } else {
            VolleyUtil.loadImage(this.context, iconView, this.iconUrl);
        }
    }

    /**
     * An empty or missing call-to-action falls back to "GO" and is stored, so later calls return
     * the same text.
     */
    public String getAdCallToAction() {
        if (TextUtils.isEmpty(this.callToAction)) {
            this.callToAction = "GO";
        }
        return  this.callToAction;
    }

    public String getDescription() {
        return this.description;
    }

    public NativeAd getNativeAd() {
        return nativeAd;
    }

    public String getPackageName() {
        return this.packageName;
    }

    public String getTitle() {
        return this.title;
    }

    /**
     * Sent only when the server supplied a URL. Facebook-built ads have none, so nothing is sent
     * for them.
     */
    public void postImpression() {
        if (!TextUtils.isEmpty(this.impressionTrackUrl)) {
            GZipRequest impressionRequest = new GZipRequest(Request.Method.GET, impressionTrackUrl,
                    new ImpressionSuccessListener(this), new ImpressionErrorListener(this));
            impressionRequest.setTag("data");
            VolleyUtil.getDataRequestQueue(this.context).add(impressionRequest);
        }
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }
}
