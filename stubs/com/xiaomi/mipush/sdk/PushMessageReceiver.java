// Stand-in for Xiaomi's MiPush receiver base: Xiaomi's service would call these callbacks; a test or
// the example calls them the same way. A successful register result keeps its regId for getRegId.
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.List;

public class PushMessageReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }

    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
    }

    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        List<String> arguments = message.getCommandArguments();
        if ("register".equals(message.getCommand()) && message.getResultCode() == 0L
                && arguments != null && !arguments.isEmpty()) {
            MiPushClient.regId = arguments.get(0);
        }
    }
}
