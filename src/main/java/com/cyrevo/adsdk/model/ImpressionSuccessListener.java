package com.cyrevo.adsdk.model;

import com.android.volley.Response;

final class ImpressionSuccessListener implements Response.Listener{

    ImpressionSuccessListener(Ad ad) {
    }

    @Override
    public void onResponse(Object o) {
    }
}
