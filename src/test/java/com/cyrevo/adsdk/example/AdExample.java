/*
 * Runs the embedding app's side of the SDK against AdServer, which serves the JSON file named by
 * the "apps" system property, and prints what happens instead of asserting. It loads one ad
 * through AdManager, shows its icon and clicks the icon, then loads a batch through
 * NativeAdsManager and clicks the last of them. Both managers' results land in one list, so index
 * 0 holds the AdManager ad and later entries hold native ones. waitForAd polls by index and click
 * drives the main looper, because callbacks only arrive when posted main-looper tasks are run.
 */
package com.cyrevo.adsdk.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.cyrevo.adsdk.AdManager;
import com.cyrevo.adsdk.NativeAdsManager;
import com.cyrevo.adsdk.model.Ad;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Paths;
import java.util.List;
import java.util.Vector;

import adserver.AdServer;

/** The embedding app's part, against the ad server stand-in answering with the file of the property "apps". */
@RunWith(RobolectricTestRunner.class)
public class AdExample implements AdManager.Listener, NativeAdsManager.Listener {

    /**
     * Filled by listener callbacks while the polling loops read its size.
     */
    private final List<Ad> ads = new Vector<>();
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void run() throws Exception {
        AdServer server = new AdServer(Paths.get(System.getProperty("apps")).toAbsolutePath());
        System.setProperty("adsdk.server", server.getUrl());
        AdManager adManager = new AdManager(this.app, "example", "main", null, null);
        adManager.setListener(this);
        adManager.loadAd();
        Ad ad = waitForAd(0);
        System.out.println("AdManager: " + ad.getTitle() + " | " + ad.getDescription() + " | " + ad.getAdCallToAction());
        ImageView icon = new ImageView(this.app);
        ad.displayIcon(icon);
        adManager.registerNativeView(icon);
        click(icon);
        System.out.println("icon shown: " + (icon.getDrawable() != null));

        NativeAdsManager nativeAdsManager = new NativeAdsManager(this.app, "example", "list", null, 3);
        nativeAdsManager.setListener(this);
        nativeAdsManager.loadAds();
        // A batch from onAdsLoaded goes in with one addAll, so once index 1 exists the sublist
        // from 1 holds that batch.
        waitForAd(1);
        for (Ad loaded : this.ads.subList(1, this.ads.size())) {
            System.out.println("NativeAdsManager: " + loaded.getTitle());
        }
        View view = new View(this.app);
        // Registers the last loaded ad, which is a native one whenever the native load added any.
        nativeAdsManager.registerNativeView(this.ads.get(this.ads.size() - 1), view);
        click(view);
        server.stop();
    }

    private void click(View view) throws InterruptedException {
        view.performClick();
        // 25 rounds of 20 ms give the click's background work about half a second before the
        // started activity is read.
        for (int i = 0; i < 25; ++i) {
            idle();
        }
        Intent intent = shadowOf(this.app).getNextStartedActivity();
        System.out.println("the click opened: " + (intent == null ? null : intent.getDataString()));
    }

    private Ad waitForAd(int index) throws InterruptedException {
        // Waits at most 500 rounds of 20 ms, about 10 s; if nothing arrives, get throws
        // IndexOutOfBoundsException and the run fails.
        for (int i = 0; i < 500 && this.ads.size() <= index; ++i) {
            idle();
        }
        return this.ads.get(index);
    }

    /**
     * The sleep gives background threads time to finish, and idle then runs the tasks they posted
     * to the main looper.
     */
    private static void idle() throws InterruptedException {
        Thread.sleep(20);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Override
    public void onAdLoaded(AdManager manager, Ad ad) {
        this.ads.add(ad);
    }

    @Override
    public void onAdsLoaded(List<Ad> loaded) {
        this.ads.addAll(loaded);
    }

    /**
     * An error is only printed, so a following waitForAd times out.
     */
    @Override
    public void onAdError(String error) {
        System.out.println("error: " + error);
    }

    @Override
    public void onAdClicked() {
    }

    @Override
    public void onAdOpened() {
        System.out.println("the app was told: the ad opened");
    }
}
