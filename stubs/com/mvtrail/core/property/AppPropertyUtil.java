/*
 * Stand-in for the maker's app library com.mvtrail.core, which no registry serves:
 * a small working replacement. The flags derive from the one channel that the app names.
 */
package com.mvtrail.core.property;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.mvtrail.ad.AdManager;

public class AppPropertyUtil {

    private static final String CHANNEL = "huawei_free";
    private static final AppPropertyUtil INSTANCE = new AppPropertyUtil();

    public static AppPropertyUtil getInstance() {
        return INSTANCE;
    }

    public boolean isFreeVersion() {
        return CHANNEL.endsWith("_free");
    }

    public boolean isXiaomiChannel() {
        return CHANNEL.startsWith("xiaomi");
    }

    public boolean isFacebookChannel() {
        return CHANNEL.startsWith("facebook");
    }

    public boolean isQQChannel() {
        return CHANNEL.startsWith("qq");
    }

    public boolean isOppoChannel() {
        return CHANNEL.startsWith("oppo");
    }

    public boolean isAdEnabled() {
        return AdManager.getInstance().isAdEnabled();
    }

    public boolean isFeatureEnabled() {
        return true;
    }

    public void showMoreApps(Activity activity, String publisher) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:" + publisher)));
    }

    public void downloadApp(Activity activity, String packageName) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
    }
}
