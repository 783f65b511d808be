/*
 * Receives vivo push callbacks. A registration id becomes a "vivo:" token, stored in
 * EmpushkitUtils.Token and published on PushEventBus. Foreground arrivals post NotifyTask(5) and
 * notification clicks post NotifyTask(6) to the main looper. Two static methods send the same
 * "Notification" call over the shared Flutter channel.
 */
package com.em.empushkit.vivo;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.em.empushkit.EmpushkitUtils;
import com.em.empushkit.PushEventBus;

import receiver.VivoPushReceiver;

import task.NotifyTask;

import entity.SkipInfo;

public class MyVivoMsgReceiver extends VivoPushReceiver {
    @Override
    public void onReceiveRegId(Context context, String s) {
        // No emptiness check is made here. An empty id is stored as "vivo:" and published.
        EmpushkitUtils.Token = "vivo:" + s;
        PushEventBus.INSTANCE.publish(EmpushkitUtils.Token);
    }

    @Override
    public void onForegroundMessageArrived(SkipInfo skipInfo) {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        // Code 5 marks a foreground arrival; the click handler uses 6.
        NotifyTask notifyTask = new NotifyTask(5);
        mainHandler.post(notifyTask);
    }

    @Override
    public void onNotificationMessageClicked(Context context, SkipInfo skipInfo) {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        NotifyTask notifyTask = new NotifyTask(6);
        mainHandler.post(notifyTask);
    }

    /**
     * Both public notify methods issue the same call, so Flutter cannot tell arrivals from clicks.
     */
    public static void notifyForegroundMessageArrived() {
        sendForegroundMessageNotification();
    }

    public static void notifyNotificationMessageClicked() {
        sendMessageClickedNotification();
    }

    private static void sendForegroundMessageNotification() {
        EmpushkitUtils.methodChannel.invokeMethod("Notification", "",null);
    }

    private static void sendMessageClickedNotification() {
        EmpushkitUtils.methodChannel.invokeMethod("Notification", "",null);
    }

}
