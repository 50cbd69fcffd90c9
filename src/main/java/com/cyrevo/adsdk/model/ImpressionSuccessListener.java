/*
 * Success callback for the impression request; the response body is ignored.
 */
package com.cyrevo.adsdk.model;

import com.android.volley.Response;

final class ImpressionSuccessListener implements Response.Listener<String>{

    ImpressionSuccessListener(Ad ad) {
    }

    @Override
    public void onResponse(String response) {
    }
}
