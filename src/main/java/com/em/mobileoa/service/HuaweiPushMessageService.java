/*
 * Extends the HMS message service, but only logs new tokens under the tag "a". It neither stores
 * nor publishes them.
 */
package com.em.mobileoa.service;

import android.util.Log;

import com.huawei.hms.push.HmsMessageService;
import com.huawei.hms.push.RemoteMessage;

public class HuaweiPushMessageService extends HmsMessageService {
    @Override
    public final void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
    }

    @Override
    public final void onNewToken(String token) {
        super.onNewToken(token);
        // This token goes to the debug log only; EmpushkitUtils.Token is left unchanged.
        Log.d("a",token);
    }
}
