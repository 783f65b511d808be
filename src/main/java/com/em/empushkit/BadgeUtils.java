/*
 * Builds one broadcast with the count, the app's package name and its launcher activity's class
 * name, and sends it to launchers that listen for that action. removeBadge sends a count of 0.
 */
package com.em.empushkit;

import android.content.Context;
import android.content.Intent;

/**
 * Launcher icon badge: broadcasts the count to the launcher, 0 clears it.
 */
public final class BadgeUtils {
    public static void setBadgeCount(Context context, int count) {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        intent.putExtra("badge_count", count);
        intent.putExtra("badge_count_package_name", context.getPackageName());
        // When the package has no launch intent, the class-name extra is null and the broadcast is
        // still sent.
        intent.putExtra("badge_count_class_name", launch == null ? null : launch.getComponent().getClassName());
        context.sendBroadcast(intent);
    }

    public static void removeBadge(Context context) {
        setBadgeCount(context, 0);
    }
}
