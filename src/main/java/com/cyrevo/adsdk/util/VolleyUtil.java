/*
 * Holds one Volley request queue for the whole process, created lazily from the application
 * context. Data requests and image loads share it; a loaded bitmap is put into its ImageView.
 */
package com.cyrevo.adsdk.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.Volley;

public final class VolleyUtil {

    private static RequestQueue requestQueue;

    private VolleyUtil() {
    }

    /** The SDK's one request queue. */
    public static synchronized RequestQueue getDataRequestQueue(Context context) {
        // synchronized makes two first calls on different threads share one queue instead of
        // creating two.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return requestQueue;
    }

    public static void loadImage(Context context, ImageView imageView, String url) {
        // A maximum width and height of 0 decode the image at full size in ARGB_8888; with a null
        // error listener, a failed load leaves the view unchanged.
        ImageRequest request = new ImageRequest(url, new ImageLoadListener(imageView), 0, 0,
                Bitmap.Config.ARGB_8888, null);
        getDataRequestQueue(context).add(request);
    }

    static final class ImageLoadListener implements Response.Listener<Bitmap> {

        /**
         * The listener holds the view until the response arrives.
         */
        private final ImageView imageView;

        ImageLoadListener(ImageView imageView) {
            this.imageView = imageView;
        }

        @Override
        public void onResponse(Bitmap bitmap) {
            this.imageView.setImageBitmap(bitmap);
        }
    }
}
