/*
 * Posts an arrived notification and records its message id when a notification manager is
 * available. It then tells the host's listener when no service action was found. The host supplies
 * the context, and its listener may be null.
 */
package push.task;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;

import command.NotificationArrivedCommand;
import entity.NotifyItem;
import util.NotifyHelper;
import util.SettingsStore;

/**
 * Shows an arrived notification under the client's one id 20000000 and keeps its message id for
 * an undo. Without the service receiver it came only for the foreground, so the listener hears of
 * it too.
 */
class NotifyTask implements Runnable {
    private final CommandTask host;
    private final NotifyItem item;
    private final NotificationArrivedCommand command;
    private final boolean hasServiceAction;

    NotifyTask(CommandTask host, NotifyItem item, NotificationArrivedCommand command, boolean hasServiceAction) {
        this.host = host;
        this.item = item;
        this.command = command;
        this.hasServiceAction = hasServiceAction;
    }

    @Override
    public void run() {
        // The manager is set up here and then read from NotifyHelper; if it is still null, nothing
        // is posted or stored, but the listener step below still runs.
        NotifyHelper.initManager(host.context);
        NotificationManager manager = NotifyHelper.manager;
        if (manager != null) {
            Notification.Builder builder;
            // From API 26 a notification must name a channel, so the channel is created before the
            // builder that uses it. Creating it again with the same values changes nothing.
            if (Build.VERSION.SDK_INT >= 26) {
                manager.createNotificationChannel(new NotificationChannel("vivo_push", "Push", NotificationManager.IMPORTANCE_DEFAULT));
                builder = new Notification.Builder(host.context, "vivo_push");
            } else {
                builder = new Notification.Builder(host.context);
            }
            builder.setSmallIcon(android.R.drawable.sym_def_app_icon).setContentTitle(item.title)
                    .setContentText(item.content).setAutoCancel(true);
            // Posting under one fixed id means each new notification replaces the previous one
            // instead of stacking.
            manager.notify(20000000, builder.build());
            // One key holds only the latest message id, so each notification overwrites the id
            // stored for the one before.
            SettingsStore.getInstance().putLong("com.vivo.push.notify_key", command.messageId);
        }
        if (!hasServiceAction && host.listener != null) {
            host.listener.onForegroundMessageArrived(NotifyHelper.buildSkipInfo(item));
        }
    }
}
