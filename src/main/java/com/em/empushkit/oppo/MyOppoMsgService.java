/*
 * Handles OPPO data messages. It first runs the superclass processing, then posts NotifyTask(4) to
 * the main looper. Its static method sends a "Notification" call over the shared Flutter channel.
 */
package com.em.empushkit.oppo;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.em.empushkit.EmpushkitUtils;
import com.heytap.msp.push.mode.DataMessage;
import com.heytap.msp.push.service.CompatibleDataMessageCallbackService;

import task.NotifyTask;

public class MyOppoMsgService extends CompatibleDataMessageCallbackService {
    @Override
    public void processMessage(Context context, DataMessage dataMessage) {
        super.processMessage(context, dataMessage);
        Handler mainHandler = new Handler(Looper.getMainLooper());
        // Code 4 identifies this service's messages among the vendor receivers.
        NotifyTask notifyTask = new NotifyTask(4);
        mainHandler.post(notifyTask);
    }

    public static void notifyProcessMessage() {
        sendProcessMessageNotification();
    }

    private static void sendProcessMessageNotification() {
        // Requires EmpushkitUtils.methodChannel to have been assigned before this runs.
        EmpushkitUtils.methodChannel.invokeMethod("Notification", "",null);
    }

}
