/*
 * Handles Xiaomi push callbacks. Arrived notifications post NotifyTask(7) to the main looper. A
 * successful "register" command result sets Brand to "xiaomi" and stores the first command
 * argument as a "xiaomi:" token, which is then published on PushEventBus. In the shown receivers,
 * only this one writes Brand.
 */
package com.em.empushkit.xiaomi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.em.empushkit.EmpushkitUtils;
import com.em.empushkit.PushEventBus;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;

import task.NotifyTask;

public class MessageReceiver extends PushMessageReceiver {
    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        super.onNotificationMessageArrived(context, message);
        Handler mainHandler = new Handler(Looper.getMainLooper());

        NotifyTask notifyTask = new NotifyTask(7);
        mainHandler.post(notifyTask);
    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        super.onReceiveRegisterResult(context, message);
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        // The size checks guard against null or short argument lists. For example, with one
        // argument, cmdArg1 is that value and cmdArg2 is null.
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);
        if ("register".equals(command)) {
            // Only result code 0 counts as success. Other commands and failed registrations change
            // nothing.
            if (message.getResultCode() == 0L) {
                EmpushkitUtils.Brand = "xiaomi";
                // If no argument came back, cmdArg1 is null and string concatenation yields
                // "xiaomi:null".
                EmpushkitUtils.Token = "xiaomi:" + cmdArg1;
                PushEventBus.INSTANCE.publish(EmpushkitUtils.Token);
            }
        }
    }

    public static void notifyNotificationMessageArrived() {
        sendNotificationMessage();
    }

    private static void sendNotificationMessage() {
        EmpushkitUtils.methodChannel.invokeMethod("Notification", "",null);
    }

}
