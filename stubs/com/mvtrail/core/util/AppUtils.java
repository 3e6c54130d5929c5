/*
 * Stand-in for the maker's app library com.mvtrail.core, which no registry serves:
 * a small working replacement with only the members that the activities call.
 */
package com.mvtrail.core.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.mvtrail.core.property.AppPropertyUtil;

import java.lang.ref.WeakReference;

public class AppUtils {

    private static WeakReference<Context> contextReference;

    public static void init(Context context) {
        setContextReference(new WeakReference<Context>(context));
    }

    public static void setContextReference(WeakReference<Context> reference) {
        contextReference = reference;
    }

    public static void rateApp(Activity activity) {
        AppPropertyUtil.getInstance().downloadApp(activity, activity.getPackageName());
    }

    /**
     * Asks whether to exit; the exit ad of placementId belongs to the ad service and is not shown.
     */
    public static void showExitDialog(final Activity activity, String placementId) {
        new AlertDialog.Builder(activity)
                .setMessage("Exit?")
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.finish();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
