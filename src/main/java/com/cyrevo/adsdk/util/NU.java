package com.cyrevo.adsdk.util;

/**
 * The URL rules of an ad click: the URLs that belong to the market.
 */
public class NU {

    /** The Play store's web host. */
    public String getPH() {
        return "play.google.com";
    }

    /** The market's web host. */
    public String getMH() {
        return "market.android.com";
    }

    /** The market's scheme. */
    public String getS() {
        return "market";
    }
}
