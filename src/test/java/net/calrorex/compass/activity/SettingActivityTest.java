/*
 * Checks SettingActivity's buttons on a freshly set-up activity for each test, reading back the
 * intent each click records. Back finishes the activity, and the rate, more-apps and pro entries
 * open market links. Share opens a chooser around ACTION_SEND, and the native ad area stays
 * hidden.
 */
package net.calrorex.compass.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import net.calrorex.compass.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    private final SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();

    /**
     * Returns the next recorded intent, or null if the click started nothing. A null makes the
     * chained getDataString calls throw.
     */
    private Intent click(int id) {
        activity.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void backCloses() {
        click(R.id.iv_setting_back);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void storeLinksOpenThisAppThePublisherAndThePro() {
        // Each link is built from a package name or publisher name, so a wrong id shows up as a
        // different string.
        assertEquals("market://details?id=net.calrorex.compass", click(R.id.tv_rate).getDataString());
        assertEquals("market://search?q=pub:MiKite", click(R.id.tv_more_apps).getDataString());
        assertEquals("market://details?id=com.mvtrail.pro.compass", click(R.id.tv_down_pro).getDataString());
    }

    @Test
    public void shareStartsChooserWithAppNameAndLink() {
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_share).getVisibility());
        Intent chooser = click(R.id.iv_share);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real ACTION_SEND intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        // The shared text is the failure message, so a miss shows what was actually sent.
        assertTrue(text, text.contains("Compass") && text.contains("id=net.calrorex.compass"));
    }

    @Test
    public void nativeAdAreaHiddenWithAdsOff() {
        // With ads off, both native ad containers stay hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.layout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.layout2).getVisibility());
    }
}
