/*
 * Stand-in for the maker's ad service com.mvtrail.ad: no ads are served here,
 * so the native ad shows an empty view.
 */
package com.mvtrail.ad.base;

import android.view.View;
import android.view.ViewGroup;

public class NativeAd {

    public void showIn(ViewGroup container) {
        container.addView(new View(container.getContext()));
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
    }
}
