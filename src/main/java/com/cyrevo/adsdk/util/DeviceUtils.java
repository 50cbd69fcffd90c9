/*
 * Device queries for the SDK: whether a package is installed, found through the PackageManager,
 * and the network state read from the active NetworkInfo. It also holds static timer fields for
 * the pending click time-out.
 */
package com.cyrevo.adsdk.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.Timer;
import java.util.TimerTask;

public final class DeviceUtils {

    /** The timer and task of the pending click time-out. */
    public static Timer sTimer;
    public static TimerTask sTask;

    private DeviceUtils() {
    }

    public static boolean isApkInstalled(Context context, String packageName) {
        try {
            // getPackageInfo throws NameNotFoundException for an unknown package, which is the
            // only signal of "not installed" used here.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isNetConnected(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        // Without an active network, as in a test that sets it to null, this returns false.
        return info != null && info.isConnected();
    }

    public static boolean isWifiConnected(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        // Mobile data reports false even when connected; only a connected network of type
        // TYPE_WIFI counts.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service is treated like having no active network, so both checks
        // return false.
        return manager == null ? null : manager.getActiveNetworkInfo();
    }
}
