/*
 * All reads and writes use the private preferences file "cyrevo_adsdk", fetched from the context
 * on each call. Writes use apply, so values are visible in the process at once and reach disk in
 * the background.
 */
package com.cyrevo.adsdk.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's settings, kept in one SharedPreferences file.
 */
public final class SettingHelper {

    /**
     * The tests open the file by this same name to preset values, so the two must match.
     */
    private static final String PREFERENCES_NAME = "cyrevo_adsdk";

    private SettingHelper() {
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public static String getPreferenceString(Context context, String key, String defValue) {
        return getPreferences(context).getString(key, defValue);
    }

    public static void setPreferenceString(Context context, String key, String value) {
        // apply does not report failure; a caller that needs the write on disk before going on
        // gets no signal here.
        getPreferences(context).edit().putString(key, value).apply();
    }

    public static boolean getPreferenceBoolean(Context context, String key, boolean defValue) {
        return getPreferences(context).getBoolean(key, defValue);
    }

    public static long getPreferenceLong(Context context, String key, long defValue) {
        return getPreferences(context).getLong(key, defValue);
    }
}
