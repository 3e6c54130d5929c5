/*
 * Stand-in for the maker's ad service com.mvtrail.ad: no ads are served here,
 * so the banner stays an empty view.
 */
package com.mvtrail.ad.base;

import android.content.Context;
import android.widget.FrameLayout;

public class BannerAdView extends FrameLayout {

    public BannerAdView(Context context) {
        super(context);
    }

    public void setAdSize(int size) {
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
    }
}
