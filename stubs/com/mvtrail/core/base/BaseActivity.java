/*
 * Stand-in for the maker's app library com.mvtrail.core, which no registry serves:
 * a small working replacement with only the members that the activities call.
 */
package com.mvtrail.core.base;

import android.app.Activity;
import android.os.Bundle;

public class BaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupContext();
    }

    protected void setupContext() {
    }

    /**
     * Belongs to the ad service, whose stand-in serves no ads: shows nothing.
     */
    protected void showAd() {
    }
}
