/*
 * Volley error callback for the click-tracking request; it ignores the error and keeps no
 * reference to the ad.
 */
package com.cyrevo.adsdk.model;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class ClickErrorListener implements Response.ErrorListener{

    ClickErrorListener(Ad ad) {
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
    }
}
