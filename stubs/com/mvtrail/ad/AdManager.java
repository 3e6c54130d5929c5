/*
 * Stand-in for the maker's ad service com.mvtrail.ad: no ads are served here.
 * Ads are off, no placement exists, and each ad view stays empty.
 */
package com.mvtrail.ad;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.mvtrail.ad.base.AdAdapter;
import com.mvtrail.ad.base.BannerAdView;
import com.mvtrail.ad.base.NativeAd;

public class AdManager {

    private static final AdManager INSTANCE = new AdManager();

    public static AdManager getInstance() {
        return INSTANCE;
    }

    public boolean isAdEnabled() {
        return false;
    }

    public void preload(Context context) {
    }

    public AdConfig getConfig() {
        return new AdConfig();
    }

    public AdConfig getAdConfig(String app) {
        return new AdConfig();
    }

    public BannerAdView createBannerView(Context context) {
        return new BannerAdView(context);
    }

    public FloatAd createFloatAd(String app, String placementId) {
        return new FloatAd();
    }

    public NativeAd createNativeAd(String app, Activity activity, String placementId) {
        return new NativeAd();
    }

    public AdAdapter getAdapter(String name) {
        return new AdAdapter();
    }

    public static class AdConfig {

        public String getPlacementId(String name) {
            return "";
        }

        public int getBannerSize() {
            return 50;
        }
    }

    public static class FloatAd {

        public BannerAdView show(Activity activity, ViewGroup container) {
            BannerAdView view = new BannerAdView(activity);
            container.addView(view);
            return view;
        }
    }
}
