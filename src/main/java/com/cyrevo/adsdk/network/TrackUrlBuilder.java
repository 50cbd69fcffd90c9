/*
 * Builds the ad server's URLs. The base address comes from a system property, with a built-in
 * default. Request URLs carry the ad count, publisher, slot, placement and app package as encoded
 * query parameters.
 */
package com.cyrevo.adsdk.network;

import android.content.Context;
import android.net.Uri;

public final class TrackUrlBuilder {

    /** The system property that sets the ad server's address. */
    public static final String SERVER_PROPERTY = "adsdk.server";

    private TrackUrlBuilder() {
    }

    /** The ad server's address, ending in '/'. */
    public static String getServerUrl() {
        return System.getProperty(SERVER_PROPERTY, "http://api.pingstart.com/v3/");
    }

    public static String getTrackUrl(String url, Context context, int adsNum, String publisherId,
                                     String placementGroup, String placementId) {
        // Uri.Builder encodes each value, so "pub 1" becomes pub%201 and "slot&1" becomes
        // slot%261, and an empty placement id still adds placement_id=; the parameters are
        // appended after any query the URL already has.
        return Uri.parse(url).buildUpon()
                .appendQueryParameter("num", String.valueOf(adsNum))
                .appendQueryParameter("publisher_id", publisherId)
                .appendQueryParameter("slot", placementGroup)
                .appendQueryParameter("placement_id", placementId)
                .appendQueryParameter("app", context.getPackageName())
                .build().toString();
    }
}
