package com.cyrevo.adsdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;

import com.cyrevo.adsdk.model.Ad;
import com.cyrevo.adsdk.network.TrackUrlBuilder;
import com.cyrevo.adsdk.util.DeviceUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import adserver.AdServer;

/** Starts the ad server stand-in for each test; the app's listener, which records what the SDK tells the app. */
@RunWith(RobolectricTestRunner.class)
public abstract class AdTestBase implements AdManager.Listener, NativeAdsManager.Listener {

    final List<String> events = new CopyOnWriteArrayList<>();
    final List<Ad> ads = new CopyOnWriteArrayList<>();
    final Application app = RuntimeEnvironment.getApplication();
    AdServer server;
    private Path appsFile;

    /** An app of the "apps" answer, titled with its package, with tracking URLs and the given fields. */
    static String app(String pkg, String fields) {
        return "{\"packagename\":\"" + pkg + "\",\"title\":\"" + pkg + "\",\"click_track_url\":\"$SERVER/click/"
                + pkg + "\",\"impression_track_url\":\"$SERVER/impression/" + pkg + "\"" + fields + "}";
    }

    @Before
    public void start() throws Exception {
        this.appsFile = Files.createTempFile("apps", ".json");
        setApps();
        this.server = new AdServer(this.appsFile);
        System.setProperty(TrackUrlBuilder.SERVER_PROPERTY, this.server.getUrl());
    }

    void setApps(String... apps) throws Exception {
        setAnswer("{\"apps\":[" + String.join(",", apps) + "]}");
    }

    void setAnswer(String answer) throws Exception {
        Files.write(this.appsFile, answer.getBytes("UTF-8"));
    }

    @After
    public void stop() {
        if (DeviceUtils.sTimer != null) {
            DeviceUtils.sTimer.cancel();
            DeviceUtils.sTimer = null;
        }
        this.server.stop();
        this.appsFile.toFile().delete();
    }

    void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        shadowOf(this.app.getPackageManager()).installPackage(info);
    }

    /** The data of the next activity started, or null. */
    String opened() {
        Intent intent = shadowOf(this.app).getNextStartedActivity();
        return intent == null ? null : intent.getDataString();
    }

    /** Runs the main looper until the app was told count things, or 10 s passed. */
    void waitForEvents(int count) throws Exception {
        for (int i = 0; i < 500 && this.events.size() < count; ++i) {
            idle(20);
        }
    }

    /** Runs the main looper until the server saw a request line that holds part, or 10 s passed. */
    boolean waitForRequest(String part) throws Exception {
        for (int i = 0; i < 500; ++i) {
            if (this.server.getRequests().contains(part)) {
                return true;
            }
            idle(20);
        }
        return false;
    }

    static void idle(long ms) throws Exception {
        Thread.sleep(ms);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Loads ps ads through a NativeAdsManager, hands over a view of the first and clicks it. */
    NativeAdsManager loadAndClickNative(String... apps) throws Exception {
        setApps(apps);
        this.ads.clear();
        NativeAdsManager manager = new NativeAdsManager(this.app, "pub", "slot", null, 1);
        manager.setListener(this);
        manager.loadAds();
        waitForEvents(this.events.size() + 1);
        View view = new View(this.app);
        manager.registerNativeView(this.ads.get(0), view);
        view.performClick();
        return manager;
    }

    @Override
    public void onAdLoaded(AdManager manager, Ad ad) {
        onAdsLoaded(List.of(ad));
    }

    @Override
    public void onAdsLoaded(List<Ad> loaded) {
        this.ads.addAll(loaded);
        for (Ad ad : loaded) {
            this.events.add("loaded " + ad.getTitle());
        }
    }

    @Override
    public void onAdError(String error) {
        this.events.add("error " + error);
    }

    @Override
    public void onAdClicked() {
        this.events.add("clicked");
    }

    @Override
    public void onAdOpened() {
        this.events.add("opened");
    }
}
