/*
 * Runs the settings screen. It shows, hides or fills the ad rows and native ad according to the
 * app's ad, version and channel flags, and routes taps to rate, more apps, pro download, share or
 * back. A floating ad is shown as well. The native and floating ads follow the activity lifecycle
 * through pause, resume and destroy.
 */
package net.calrorex.compass.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mvtrail.ad.AdManager;
import com.mvtrail.ad.base.BannerAdView;
import com.mvtrail.ad.base.NativeAd;
import com.mvtrail.core.base.BaseActivity;
import com.mvtrail.core.property.AppPropertyUtil;
import com.mvtrail.core.util.AppUtils;

import net.calrorex.compass.R;
import net.calrorex.compass.share.ShareHelper;

public class SettingActivity extends BaseActivity {

    private NativeAd nativeAd;
    private BannerAdView floatAd;

    /**
     * Keeps the returned floating ad so that onPause, onResume and onDestroy can forward to it.
     */
    private void loadFloatAd() {
        // 加载悬浮按钮广告
        String appId = "tuia";
        String placementId = AdManager.getInstance().getAdConfig(appId).getPlacementId("float_button");
        floatAd = AdManager.getInstance().createFloatAd(appId, placementId).show(this, findViewById(R.id.ad_float));
    }


    /**
     * Ads enabled in the free version shows both rows. Ads disabled hides both. Ads enabled in a
     * paid version shows only layout2.
     */
    private void loadNativeAd() {
        LinearLayout layout = findViewById(R.id.layout);
        LinearLayout layout2 = findViewById(R.id.layout2);
        // 加载原生广告
        boolean hasBannerAd = AppPropertyUtil.getInstance().isAdEnabled();
        boolean isFreeVersion = AppPropertyUtil.getInstance().isFreeVersion();
        if (hasBannerAd && isFreeVersion) {
            layout.setVisibility(View.VISIBLE);
            layout2.setVisibility(View.VISIBLE);
        } else if (!hasBannerAd) {
            layout.setVisibility(View.GONE);
            layout2.setVisibility(View.GONE);
        } else {
            layout.setVisibility(View.GONE);
            layout2.setVisibility(View.VISIBLE);
        }

        ViewGroup adContainer = findViewById(R.id.ad_container);
        // The QQ channel check puts the ad in layout_bannerView without clearing it. Every other
        // channel clears ad_container and uses that.
        if (AppPropertyUtil.getInstance().isQQChannel()) {
            adContainer = findViewById(R.id.layout_bannerView);
        } else adContainer.removeAllViews();

        // 按渠道选择广告平台
        String app = "";
        // The ad app key is set only in the free version. Otherwise it stays empty, so the ""
        // config is looked up.
        if (AppPropertyUtil.getInstance().isFreeVersion()) {
            if (AppPropertyUtil.getInstance().isXiaomiChannel()) {
                app = "xiaomi";
            } else if (AppPropertyUtil.getInstance().isFacebookChannel()) {
                app = "facebook";
            } else if (AppPropertyUtil.getInstance().isQQChannel()) {
                app = "qq";
            } else if (AppPropertyUtil.getInstance().isOppoChannel()) {
                app = "oppo";
            }
        }
        String adId = AdManager.getInstance().getAdConfig(app).getPlacementId("native_showcase_get_more");
        // A native ad is created only when a placement id exists. If creation or display throws,
        // nativeAd may stay null, and the lifecycle methods skip null.
        if (!TextUtils.isEmpty(adId)) {
            try {
                nativeAd = AdManager.getInstance().createNativeAd(app, this, adId);
                nativeAd.showIn(adContainer);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }


    /**
     * Handles back, rating, the more-apps page, the pro download, and sharing through ShareHelper.
     */
    public void click(View view) {
        switch (view.getId()) {
            case R.id.iv_setting_back:
                onBackPressed();
                finish();
                break;
            case R.id.tv_rate:
                AppUtils.rateApp(this);
                break;
            case R.id.tv_more_apps:
                // 打开更多应用页面
                AppPropertyUtil.getInstance().showMoreApps(this, "MiKite");
                break;
            case R.id.tv_down_pro:
                final String productId = "com.mvtrail.pro.compass";
                AppPropertyUtil.getInstance().downloadApp(this, productId);// 下载高级版
                break;
            case R.id.iv_share:
                ShareHelper.getInstance().share(this);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        loadNativeAd();
        ImageView iv_share = findViewById(R.id.iv_share);
        // The share icon is hidden when the feature flag is off.
        if (!AppPropertyUtil.getInstance().isFeatureEnabled() || "huawei_free".contains("intl")) {
            iv_share.setVisibility(View.GONE);
        } else {
            iv_share.setVisibility(View.VISIBLE);
        }
        loadFloatAd();
    }

    @Override
    protected void onDestroy() {
        // Destroys the native and floating ads, skipping any that were never created.
        super.onDestroy();
        if (nativeAd != null) nativeAd.destroy();
        if (floatAd != null) floatAd.destroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (nativeAd != null) nativeAd.pause();
        if (floatAd != null) floatAd.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (nativeAd != null) nativeAd.resume();
        if (floatAd != null) floatAd.resume();
    }
}
