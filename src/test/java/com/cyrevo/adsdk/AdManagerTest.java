/*
 * Tests AdManager's ps rotation, its clicks, its error paths and the Facebook fallback. The
 * manager is created with this test as its listener and both Facebook placements set to the same
 * id. Calls are then driven through loadAd or straight through the Facebook listeners. Each check
 * compares the ordered event strings the listener records.
 */
package com.cyrevo.adsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.facebook.ads.NativeAd;

import org.junit.Test;

import java.util.List;

public class AdManagerTest extends AdTestBase {

    private AdManager manager(String fbPlacementId) {
        // The space in the publisher and the '&' in the slot show that the query parameters are
        // encoded.
        AdManager manager = new AdManager(this.app, "pub 1", "slot&1", fbPlacementId, fbPlacementId);
        manager.setListener(this);
        // These preset NativeAd objects let tests drive the Facebook listeners without loadAd;
        // loadFbAds replaces them whenever it runs.
        manager.fbFirstAd = new NativeAd(this.app, "fb1");
        manager.fbSecondAd = new NativeAd(this.app, "fb2");
        return manager;
    }

    private AdManager load(String fbPlacementId) throws Exception {
        AdManager manager = manager(fbPlacementId);
        manager.loadAd();
        // Waits for exactly one event more than are already recorded, so repeated loads can each
        // be awaited.
        waitForEvents(this.events.size() + 1);
        return manager;
    }

    @Test
    public void psAdsRotateOverTheAdsNotShownYet() throws Exception {
        // App a is installed and filtered out; the loads then give b, then c once b was shown,
        // then b again.
        setApps(app("a", ""), app("b", ""), app("c", ""));
        install("a");
        AdManager manager = load(null);
        // The single-ad request carries num=1 and the encoded publisher and slot.
        assertTrue(waitForRequest("/ads?num=1&publisher_id=pub%201&slot=slot%261&placement_id=&app="));
        manager.registerNativeView(new View(this.app));
        manager.loadAd();
        waitForEvents(2);
        manager.registerNativeView(new View(this.app));
        manager.loadAd();
        waitForEvents(3);
        assertEquals(List.of("loaded b", "loaded c", "loaded b"), this.events);
    }

    @Test
    public void clickOnTheShownPsAdOpensItsTarget() throws Exception {
        install("com.android.vending");
        setApps(app("b", ",\"click_url\":\"https://play.google.com/store/apps/details?id=b\""));
        AdManager manager = load(null);
        View view = new View(this.app);
        manager.registerNativeView(view);
        view.performClick();
        assertEquals("market://details?id=b", opened());
        assertEquals(List.of("loaded b", "opened"), this.events);
        assertTrue(waitForRequest("/click/b"));
    }

    @Test
    public void emptyBadOrFailedAnswerWithNoFacebookEndsInError() throws Exception {
        // The four loads show each error path: the default answer, a body that is not JSON, an
        // empty body, and a stopped server, whose failure becomes the empty answer.
        AdManager manager = load(null);
        setAnswer("no json");
        manager.loadAd();
        waitForEvents(2);
        setAnswer("");
        manager.loadAd();
        waitForEvents(3);
        this.server.stop();
        manager.loadAd();
        waitForEvents(4);
        // Waiting another 200 ms shows that no further event follows the fourth.
        idle(200);
        assertEquals(List.of("error Load ad error, the ad is empty",
                "error load ad error: Value no of type java.lang.String cannot be converted to JSONObject",
                "error Load ad error, the ad is empty", "error Load ad error, the ad is empty"), this.events);
    }

    @Test
    public void emptyAnswerGoesOnToFacebookThenTheNextLoadStartsWithPsAds() throws Exception {
        // With a placement set, the empty ps answer leads to Facebook, which reports "No fill".
        // loadMode is then 0, so the next loadAd asks the server again and gets b.
        AdManager manager = load("fb");
        idle(200);
        assertEquals(List.of("error No fill"), this.events);
        setApps(app("b", ""));
        manager.loadAd();
        waitForEvents(2);
        assertEquals("loaded b", this.events.get(1));
    }

    @Test
    public void facebookAdIsDeliveredAndItsClickTracked() throws Exception {
        AdManager manager = manager("fb1");
        // Drives FbAd1Listener directly, so onAdLoaded delivers ad 1 without a network load; the
        // click is then tracked with placement_id=fb1.
        FbAd1Listener fbListener = new FbAd1Listener(manager, "fb1");
        manager.fbFirstAd.setAdListener(fbListener);
        fbListener.onAdLoaded(manager.fbFirstAd);
        View view = new View(this.app);
        manager.registerNativeView(view);
        view.performClick();
        assertTrue(waitForRequest("/event/click?num=1&publisher_id=pub%201&slot=slot%261&placement_id=fb1"));
        assertEquals(List.of("loaded null", "opened"), this.events);
    }

    @Test
    public void secondFacebookAdIsDeliveredOnceWhenTheFirstFails() throws Exception {
        AdManager manager = manager("fb");
        // Ad 2 loads while ad 1 is still pending, so no event comes. Ad 1's load then fails, and
        // ad 2 is delivered exactly once, with currentAd wrapping fbSecondAd.
        new FbAd2Listener(manager, "fb2").onAdLoaded(manager.fbSecondAd);
        assertTrue(this.events.isEmpty());
        manager.fbFirstAd.setAdListener(new FbAd1Listener(manager, "fb1"));
        manager.fbFirstAd.loadAd();
        idle(0);
        assertEquals(1, this.events.size());
        assertEquals(manager.fbSecondAd, manager.currentAd.getNativeAd());
    }
}
