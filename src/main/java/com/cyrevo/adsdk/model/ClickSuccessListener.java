/*
 * Success callback for the click-tracking request; the response body is ignored.
 */
package com.cyrevo.adsdk.model;

import com.android.volley.Response;

final class ClickSuccessListener implements Response.Listener<String>{

    ClickSuccessListener(Ad ad) {
    }

    @Override
    public void onResponse(String response) {
    }
}
