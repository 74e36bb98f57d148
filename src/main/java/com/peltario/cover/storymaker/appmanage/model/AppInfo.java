package com.peltario.cover.storymaker.appmanage.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/** The app's ads config: the ads type ("4" = no ads and no badges) and its ad unit ids. */
public class AppInfo {
    @SerializedName("ads_type")
    private String adsType;
    /**
     * The loaders read only index 0, so the list must hold at least one entry.
     */
    @SerializedName("admob")
    private ArrayList<AdmobAdsId> admobAdsIds;
    @SerializedName("app_url")
    private String appUrl;

    public AppInfo(String adsType, ArrayList<AdmobAdsId> admobAdsIds, String appUrl) {
        this.adsType = adsType;
        this.admobAdsIds = admobAdsIds;
        this.appUrl = appUrl;
    }

    public String getAdsType() {
        return adsType;
    }

    public ArrayList<AdmobAdsId> getAdmobAdsIds() {
        return admobAdsIds;
    }
}
