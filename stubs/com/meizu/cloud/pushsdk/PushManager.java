// Stand-in for Meizu's push client: Meizu's push service is not rebuilt; this records what the app asked.
package com.meizu.cloud.pushsdk;

import android.content.Context;

public class PushManager {
    public static String appId;
    public static String appKey;

    public static void register(Context context, String appId, String appKey) {
        PushManager.appId = appId;
        PushManager.appKey = appKey;
    }
}
