package util;

import android.app.NotificationManager;
import android.content.Context;

import java.util.HashMap;

import command.StatReport;
import core.PushManager;
import entity.NotifyItem;
import entity.SkipInfo;

/**
 * Notification helpers of the push client: the manager, the signed content, the click target and
 * stat reports.
 */
public class NotifyHelper {
    public static NotificationManager manager;

    public static void initManager(Context context) {
        // This must run before manager is read, because the static field is null until then.
        manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * The report carries a single parameter, messageID, whose value is the message id as decimal
     * text.
     */
    public static void reportStat(long messageId, long statId) {
        StatReport statReport = new StatReport(statId);
        HashMap<String, String> params = new HashMap<>();
        params.put("messageID", String.valueOf(messageId));
        statReport.params = params;
        PushManager.getInstance().report(statReport);
    }

    /**
     * The params field is assigned by reference, so the SkipInfo and the item share one params
     * map.
     */
    public static SkipInfo buildSkipInfo(NotifyItem item) {
        SkipInfo skipInfo = new SkipInfo();
        skipInfo.skipType = item.skipType;
        skipInfo.skipContent = item.skipContent;
        skipInfo.params = item.params;
        return skipInfo;
    }

    /** 0 (PERMISSION_GRANTED) when the app holds the permission. */
    public static int checkSelfPermission(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }

    /** The text a notification's signature covers: its content. */
    public static String getContent(NotifyItem item) {
        return item.content;
    }
}
