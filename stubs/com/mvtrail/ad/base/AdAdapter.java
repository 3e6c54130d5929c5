/*
 * Stand-in for the maker's ad service com.mvtrail.ad: an ad platform's adapter;
 * it opens an ad's link in the browser.
 */
package com.mvtrail.ad.base;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class AdAdapter {

    public void openUrl(Activity activity, String url) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
