/*
 * Handles Meizu push callbacks. Arrived and clicked notifications post NotifyTask with codes 3 and
 * 2 to the main looper, so the two events stay distinguishable. A registration status that carries
 * a push id is turned into a "meizu:" token, stored, and published on PushEventBus. Two static
 * methods each send the same "Notification" call over the shared Flutter channel.
 */
package com.em.empushkit.meizu;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.em.empushkit.EmpushkitUtils;
import com.em.empushkit.PushEventBus;
import com.meizu.cloud.pushsdk.MzPushMessageReceiver;
import com.meizu.cloud.pushsdk.handler.MzPushMessage;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;

import task.NotifyTask;

public class MyPushMsgReceiver extends MzPushMessageReceiver {
    @Override
    public void onNotificationArrived(Context context, MzPushMessage message) {
        super.onNotificationArrived(context, message);
        Handler mainHandler = new Handler(Looper.getMainLooper());
        // Code 3 marks an arrival; the click handler below uses 2.
        NotifyTask notifyTask = new NotifyTask(3);
        mainHandler.post(notifyTask);
    }

    @Override
    public void onNotificationClicked(Context context, MzPushMessage message) {
        super.onNotificationClicked(context, message);
        Handler mainHandler = new Handler(Looper.getMainLooper());
        NotifyTask notifyTask = new NotifyTask(2);
        mainHandler.post(notifyTask);
    }

    @Override
    public void onRegisterStatus(Context context, RegisterStatus registerStatus){
        super.onRegisterStatus(context, registerStatus);
        // A failed registration brings no push id.
        if (TextUtils.isEmpty(registerStatus.getPushId())) {
            return;
        }
        // The chained assignment updates the shared token and the local copy in one step. For
        // example, push id "p9" becomes "meizu:p9" in both.
        String token = EmpushkitUtils.Token = "meizu:"+registerStatus.getPushId();
        PushEventBus.INSTANCE.publish(token);
    }

    /**
     * Both public notify methods send the identical "Notification" call, so Flutter gets no sign
     * of whether the notification arrived or was clicked.
     */
    public static void notifyNotificationArrived() {
        sendArrivedNotification();
    }

    public static void notifyNotificationClicked() {
        sendClickedNotification();
    }

    private static void sendArrivedNotification() {
        EmpushkitUtils.methodChannel.invokeMethod("Notification", "",null);
    }

    private static void sendClickedNotification() {
        EmpushkitUtils.methodChannel.invokeMethod("Notification", "",null);
    }

}
