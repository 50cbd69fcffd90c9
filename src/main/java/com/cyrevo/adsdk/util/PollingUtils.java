package com.cyrevo.adsdk.util;

public final class PollingUtils {

    private PollingUtils() {
    }

    /** The preference key of the click time-out, in ms. */
    public static String getDelayTime() {
        return "key_click_delay_time";
    }
}
