/*
 * Holds one weighted ad network entry parsed from JSON: banner and native ids from the nested
 * "adsId" object, plus "platform" and "weight". Missing strings become empty and a missing weight
 * becomes 0. A missing "adsId" makes optJSONObject return null, so the constructor throws.
 */
package com.cyrevo.adsdk.model;

import org.json.JSONObject;

public class AdWeights {
    private String bannerId;
    private String nativeId;
    private String platform;
    private int weight;

    public AdWeights(JSONObject jsonObject) {
        bannerId = jsonObject.optJSONObject("adsId").optString("banner");
        nativeId = jsonObject.optJSONObject("adsId").optString("native");
        platform = jsonObject.optString("platform");
        weight = jsonObject.optInt("weight");

    }

    public String getBannerId() {
        return bannerId;
    }

    public String getNativeId() {
        return nativeId;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }
}
