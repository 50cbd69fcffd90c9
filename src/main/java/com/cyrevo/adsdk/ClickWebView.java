package com.cyrevo.adsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

/**
 * The WebView in which an ad click follows its URL. It is never attached to a window, where View.post
 * would hold its tasks, so they run on the main looper. Its tag, which Ad reads, starts as false.
 */
final class ClickWebView extends WebView {

    ClickWebView(Context context) {
        super(context.getApplicationContext());
        getSettings().setJavaScriptEnabled(true);
        setTag(false);
    }

    @Override
    public boolean post(Runnable action) {
        return new Handler(Looper.getMainLooper()).post(action);
    }
}
