// Stand-in for Honor's push client: Honor's push service is not rebuilt. It is taken as present on a
// phone whose Build.MANUFACTURER is Honor; init records what the app asked.
package com.hihonor.push.sdk;

import android.content.Context;
import android.os.Build;

public class HonorPushClient {
    private static final HonorPushClient INSTANCE = new HonorPushClient();
    public boolean initialized;
    public boolean autoInit;

    public static HonorPushClient getInstance() {
        return INSTANCE;
    }

    public boolean checkSupportHonorPush(Context context) {
        return "honor".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public void init(Context context, boolean autoInit) {
        initialized = true;
        this.autoInit = autoInit;
    }
}
