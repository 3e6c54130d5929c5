/*
 * Shares the app through the system chooser. It sends a plain-text ACTION_SEND whose text is
 * share_text filled with the app name and the package name, and titles the chooser with share.
 */
package net.calrorex.compass.share;

import android.app.Activity;
import android.content.Intent;

import net.calrorex.compass.R;

/**
 * 分享应用：应用名称和应用商店链接
 */
public class ShareHelper {

    private static final ShareHelper INSTANCE = new ShareHelper();

    public static ShareHelper getInstance() {
        return INSTANCE;
    }

    public void share(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.share_text, activity.getString(R.string.app_name), activity.getPackageName()));
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.share)));
    }
}
