/*
 * Tests the click paths of a ps ad clicked through a NativeAdsManager. Each test presets values in
 * the SDK's preferences file and, where needed, the active network through Robolectric shadows. It
 * builds an app JSON with extra fields, then loads and clicks it. It checks the market link that
 * opened, the ClickWebView's last URL and its client, started services, download requests, toasts
 * and the ordered event list.
 */
package com.cyrevo.adsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.webkit.WebViewClient;

import com.cyrevo.adsdk.model.Ad;
import com.cyrevo.adsdk.util.PollingUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The click paths of model.Ad, from a NativeAdsManager's click. */
public class AdClickTest extends AdTestBase {

    private static final String PLAY_URL = "https://play.google.com/store/apps/details?id=p";
    /**
     * A JSON fragment that gives an app a click_url on the test server's /tracker path, which the
     * assertions compare with server.getUrl() + "tracker".
     */
    private static final String TRACKER = ",\"click_url\":\"$SERVER/tracker\"";

    private SharedPreferences.Editor settings() {
        // This is the same file that SettingHelper reads, so values put here change how the SDK
        // handles the click.
        return this.app.getSharedPreferences("cyrevo_adsdk", Context.MODE_PRIVATE).edit();
    }

    private void setNetwork(NetworkInfo info) {
        shadowOf((ConnectivityManager) this.app.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(info);
    }

    private String loadedUrl(NativeAdsManager manager) throws Exception {
        // The URL load is posted to the main looper rather than run during the click, so pending
        // work runs before the shadow's last URL is read.
        idle(0);
        return shadowOf(manager.webView).getLastLoadedUrl();
    }

    @Test
    public void trackerUrlIsFollowedUntilAStoreUrlComes() throws Exception {
        NativeAdsManager manager = loadAndClickNative(app("p", TRACKER));
        assertEquals(this.server.getUrl() + "tracker", loadedUrl(manager));
        assertNull(opened());
        WebViewClient client = shadowOf(manager.webView).getWebViewClient();
        client.shouldOverrideUrlLoading(manager.webView, PLAY_URL);
        assertEquals("market://details?id=p", opened());
        assertEquals(List.of("loaded p", "clicked", "opened"), this.events);
    }

    @Test
    public void trackerUrlWithNoStoreUrlOpensTheMarketPageAfterTheDelay() throws Exception {
        // A time-out of 100 ms, stored under the click delay key; since no store URL ever arrives,
        // the market page opens when it runs out.
        settings().putLong(PollingUtils.getDelayTime(), 100L).commit();
        loadAndClickNative(app("p", TRACKER));
        // The third event, after "loaded p" and "clicked", is the late "opened".
        waitForEvents(3);
        assertEquals("market://details?id=p", opened());
        assertEquals("opened", this.events.get(2));
    }

    @Test
    public void redirectZeroOpensTheMarketPageAndFollowsTheUrlQuietly() throws Exception {
        // With redirect 0, the market page opens at once and the tracker is still loaded; a later
        // store URL seen by the client opens nothing more.
        NativeAdsManager manager = loadAndClickNative(app("p", TRACKER + ",\"redirect\":0"));
        assertEquals("market://details?id=p", opened());
        assertEquals(this.server.getUrl() + "tracker", loadedUrl(manager));
        shadowOf(manager.webView).getWebViewClient().shouldOverrideUrlLoading(manager.webView, PLAY_URL);
        assertNull(opened());
    }

    @Test
    public void apkAdDownloadsTheApkOnline() throws Exception {
        // With offline mode enabled and apk true, the click starts ApkInstallService and still
        // pings the tracker.
        settings().putBoolean("key_offline_enable", true).commit();
        loadAndClickNative(app("p", TRACKER + ",\"apk\":true"));
        Intent service = shadowOf(this.app).getNextStartedService();
        assertTrue(waitForRequest("/tracker"));
        // Robolectric only records the started service, so the test builds the service with the
        // captured intent and runs startCommand itself.
        Robolectric.buildService(ApkInstallService.class, service).create().startCommand(0, 1);
        DownloadManager downloads = (DownloadManager) this.app.getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(downloads).getRequest(0));
        assertEquals("p", request.getTitle());
        assertEquals("application/vnd.android.package-archive", request.getMimeType());
        // The download's title is the package, and its URI is the server's apk path with pkg=p.
        assertEquals(this.server.getUrl() + "apk?pkg=p", request.getUri().toString());
    }

    @Test
    public void apkAdOverMobileDataWithWifiLimitRedirectsAndOfflineShowsAToast() throws Exception {
        // With the Wi-Fi limit on and a connected mobile network, the apk ad goes to the market
        // page from its Play click URL instead of downloading.
        settings().putBoolean("key_offline_enable", true).putBoolean("key_wifilimit_enable", true).commit();
        setNetwork(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        loadAndClickNative(app("p", ",\"apk\":true,\"click_url\":\"" + PLAY_URL + "\""));
        assertEquals("market://details?id=p", opened());
        // With no active network, the next apk ad shows the connection toast and starts no
        // service.
        setNetwork(null);
        loadAndClickNative(app("q", TRACKER + ",\"apk\":true"));
        assertEquals("Please check your connection and try again.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(this.app).getNextStartedService());
    }

    @Test
    public void aClickWithoutReArmingDoesNothing() throws Exception {
        // The ad is built straight from JSON with jump 0, and both the listener and the WebView
        // passed are null.
        Ad ad = new Ad(new JSONObject(app("p", ",\"jump\":0")), this.app);
        ad.adsClick(this.app, null, null);
        assertNull(shadowOf(this.app).getNextStartedActivity());
        ad.setClickable(true);
        ad.adsClick(this.app, null, null);
        // After one setClickable(true), two clicks start exactly one activity, so the second click
        // finds the ad disarmed.
        ad.adsClick(this.app, null, null);
        assertNotNull(shadowOf(this.app).getNextStartedActivity());
        assertNull(shadowOf(this.app).getNextStartedActivity());
    }
}
