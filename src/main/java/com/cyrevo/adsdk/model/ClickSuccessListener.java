package com.cyrevo.adsdk.model;

import com.android.volley.Response;

final class ClickSuccessListener implements Response.Listener{

    ClickSuccessListener(Ad ad) {
    }

    @Override
    public void onResponse(Object o) {
    }
}
