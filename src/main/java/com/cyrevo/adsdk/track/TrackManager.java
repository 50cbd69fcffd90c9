/*
 * Keeps a context so that callers can fire a tracking ping for a URL through TrackUtil.
 */
package com.cyrevo.adsdk.track;

import android.content.Context;

public class TrackManager {

    private final Context context;

    public TrackManager(Context context) {
        this.context = context;
    }

    public void trackAdAction(String url) {
        TrackUtil.trackping(url, this.context);
    }
}
