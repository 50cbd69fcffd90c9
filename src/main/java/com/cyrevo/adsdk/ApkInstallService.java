package com.cyrevo.adsdk;

import android.app.DownloadManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;

import com.cyrevo.adsdk.network.TrackUrlBuilder;
import com.cyrevo.adsdk.util.LogUtils;

/**
 * Downloads the APK of the package in the extra "pkg" from the ad server through the DownloadManager,
 * titled with the extra "title"; the finished download, typed as an APK, opens the installer.
 */
public class ApkInstallService extends Service {

    private static final String TAG = "ApkInstallService";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            String pkg = intent.getStringExtra("pkg");
            Uri uri = Uri.parse(TrackUrlBuilder.getServerUrl() + "apk").buildUpon()
                    .appendQueryParameter("pkg", pkg).build();
            DownloadManager.Request request = new DownloadManager.Request(uri);
            request.setTitle(intent.getStringExtra("title"));
            request.setMimeType("application/vnd.android.package-archive");
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            DownloadManager manager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
            manager.enqueue(request);
            LogUtils.i(TAG, "download the apk of " + pkg);
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
