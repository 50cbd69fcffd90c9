package com.cyrevo.adsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;

import java.util.List;

public class NativeAdsManagerTest extends AdTestBase {

    private NativeAdsManager load() throws Exception {
        NativeAdsManager manager = new NativeAdsManager(this.app, "pub", "slot", "fb", 3);
        manager.setListener(this);
        manager.loadAds();
        // Events build up across loads, so waiting for one more than the current count waits for
        // this load's own result, whether it is loaded ads or an error.
        waitForEvents(this.events.size() + 1);
        return manager;
    }

    @Test
    public void loadsThePsAdsNotInstalledAfterFacebookAndOpensAClickedOne() throws Exception {
        setApps(app("a", ""), app("b", ",\"jump\":0,\"click_url\":\"http://b.example/\""), app("c", ""));
        install("c");
        NativeAdsManager manager = load();
        // num=3 comes from the adsNum passed to the constructor.
        assertTrue(waitForRequest("/ads?num=3&publisher_id=pub&slot=slot"));
        View view = new View(this.app);
        manager.registerNativeView(this.ads.get(1), view);
        assertTrue(waitForRequest("/impression/b"));
        view.performClick();
        assertEquals("http://b.example/", opened());
        assertEquals(List.of("loaded a", "loaded b", "clicked", "opened"), this.events);
    }

    @Test
    public void emptyOrBadAnswerOrFailedRequestIsReported() throws Exception {
        // start() wrote an empty "apps" array, so this first load should report empty ads.
        load();
        setAnswer("{}");
        load();
        // With the server gone, the third load fails at the connection, so only the Volley error
        // prefix is checked.
        this.server.stop();
        load();
        assertEquals(List.of("error Load ads error, the ads are empty", "error load ads error: No value for apps"),
                this.events.subList(0, 2));
        assertTrue(this.events.get(2).startsWith("error load ads error: com.android.volley.NoConnectionError"));
    }
}
