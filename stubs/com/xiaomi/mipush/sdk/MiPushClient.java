// Stand-in for Xiaomi's MiPush client: Xiaomi's push service is not rebuilt. MIUI push is taken as
// used on a phone whose Build.MANUFACTURER is Xiaomi or Black Shark; registerPush records what the
// app asked; the regId is the one the last successful register result brought.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.os.Build;

public class MiPushClient {
    public static String appId;
    public static String appKey;
    public static String regId;

    public static boolean shouldUseMIUIPush(Context context) {
        return "xiaomi".equalsIgnoreCase(Build.MANUFACTURER) || "blackshark".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static void registerPush(Context context, String appId, String appKey) {
        MiPushClient.appId = appId;
        MiPushClient.appKey = appKey;
    }

    public static String getRegId(Context context) {
        return regId;
    }
}
