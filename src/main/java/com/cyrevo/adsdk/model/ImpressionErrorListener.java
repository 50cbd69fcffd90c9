/*
 * Volley error callback for the impression request; the error is ignored and the ad is not kept.
 */
package com.cyrevo.adsdk.model;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class ImpressionErrorListener implements Response.ErrorListener{

    ImpressionErrorListener(Ad ad) {
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
    }
}
