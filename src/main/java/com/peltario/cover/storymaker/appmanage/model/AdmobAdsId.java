/*
 * Holds one set of ad unit ids, filled either by Gson from the backend's "banner", "interstitial",
 * "native" and "interstitial2" keys or directly through the constructor.
 */
package com.peltario.cover.storymaker.appmanage.model;

import com.google.gson.annotations.SerializedName;

/** One set of ad unit ids, as the backend's "admob" entries carry them. */
public class AdmobAdsId {
    /**
     * Gson matches on these SerializedName strings, not on the field names, so fields can be
     * renamed freely but changing a string breaks parsing.
     */
    @SerializedName("banner")
    private String bannerId;
    @SerializedName("interstitial")
    private String interstitialId;
    @SerializedName("native")
    private String nativeId;
    @SerializedName("interstitial2")
    private String interstitialId2;

    public AdmobAdsId(String bannerId, String interstitialId, String nativeId, String interstitialId2) {
        this.bannerId = bannerId;
        this.interstitialId = interstitialId;
        this.nativeId = nativeId;
        this.interstitialId2 = interstitialId2;
    }

    public String getBannerId() {
        return bannerId;
    }

    public String getInterstitialId() {
        return interstitialId;
    }

    public String getNativeId() {
        return nativeId;
    }
}
