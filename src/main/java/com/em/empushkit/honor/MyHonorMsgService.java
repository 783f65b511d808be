/*
 * Receives Honor push callbacks. Each incoming data message posts NotifyTask(0) to the main
 * looper. Each new token is stored in EmpushkitUtils.Token and published on PushEventBus with the
 * "honor:" prefix. The static notify method sends a "Notification" call over the shared Flutter
 * channel.
 */
package com.em.empushkit.honor;

import android.os.Handler;
import android.os.Looper;

import com.em.empushkit.EmpushkitUtils;
import com.em.empushkit.PushEventBus;
import com.hihonor.push.sdk.HonorMessageService;
import com.hihonor.push.sdk.HonorPushDataMsg;

import task.NotifyTask;

public class MyHonorMsgService extends HonorMessageService{
    @Override
    public void onMessageReceived(HonorPushDataMsg msg) {
        // The service callback may run off the main thread, so the task is handed to the main
        // looper.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        NotifyTask notifyTask = new NotifyTask(0);
        mainHandler.post(notifyTask);
    }

    @Override
    public void onNewToken(String s) {
        EmpushkitUtils.Token = "honor:" + s;
        PushEventBus.INSTANCE.publish("honor:"+s);
    }

    public static void notifyNotificationChannel() {
        sendNotificationMessage();
    }

    private static void sendNotificationMessage() {
        // EmpushkitUtils.methodChannel must be assigned before this runs. The call sends an empty
        // argument and does not wait for a result.
        EmpushkitUtils.methodChannel.invokeMethod("Notification", "",null);
    }
}
