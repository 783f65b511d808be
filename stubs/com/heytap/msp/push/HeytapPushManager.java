// Stand-in for OPPO's Heytap push client: the Heytap service is not rebuilt; this records what the
// app asked. The service would answer through the registered callback.
package com.heytap.msp.push;

import android.content.Context;

import com.heytap.msp.push.callback.ICallBackResultService;

public class HeytapPushManager {
    public static boolean initialized;
    public static String appKey;
    public static String appSecret;
    public static ICallBackResultService callback;
    public static boolean pushStatusAsked;

    public static void init(Context context, boolean debug) {
        initialized = true;
    }

    public static void register(Context context, String appKey, String appSecret, ICallBackResultService callback) {
        HeytapPushManager.appKey = appKey;
        HeytapPushManager.appSecret = appSecret;
        HeytapPushManager.callback = callback;
    }

    public static void getPushStatus() {
        pushStatusAsked = true;
    }
}
