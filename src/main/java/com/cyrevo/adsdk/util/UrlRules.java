package com.cyrevo.adsdk.util;

/**
 * The URL rules of an ad click: the URLs that belong to the market.
 */
public class UrlRules {

    /** The Play store's web host. */
    public String getPlayHost() {
        return "play.google.com";
    }

    /** The market's web host. */
    public String getMarketHost() {
        return "market.android.com";
    }

    /** The market's scheme. */
    public String getMarketScheme() {
        return "market";
    }
}
