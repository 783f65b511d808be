/*
 * Handles Huawei HMS push callbacks the same way as the Honor service, but tags its task with code
 * 1 and prefixes tokens with "huawei:". Each override calls the superclass first. The static
 * method forwards a "Notification" call over the shared Flutter channel, which must already be
 * set.
 */
package com.em.empushkit.huawei;

import android.os.Handler;
import android.os.Looper;

import com.em.empushkit.EmpushkitUtils;
import com.em.empushkit.PushEventBus;
import com.huawei.hms.push.HmsMessageService;
import com.huawei.hms.push.RemoteMessage;

import task.NotifyTask;

public class PushMessageService extends HmsMessageService {
    @Override
    public void onMessageReceived(RemoteMessage message) {
        super.onMessageReceived(message);
        Handler mainHandler = new Handler(Looper.getMainLooper());
        NotifyTask notifyTask = new NotifyTask(1);
        mainHandler.post(notifyTask);
    }

    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
        // For example, token "t1" is stored and published as "huawei:t1". Brand is left untouched.
        EmpushkitUtils.Token = "huawei:" + s;
        PushEventBus.INSTANCE.publish("huawei:"+s);
    }

    public static void notifyMessageReceived() {
        sendNotificationMessage();
    }

    private static void sendNotificationMessage() {
        EmpushkitUtils.methodChannel.invokeMethod("Notification", "",null);
    }
}
