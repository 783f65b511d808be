/*
 * Serves two unrelated roles chosen by use. As a Runnable, kind selects which push receiver's
 * static notify method runs. As a Comparator, it orders camera sizes by pixel area, smallest
 * first.
 */
package task;

import android.util.Size;

import com.em.empushkit.honor.MyHonorMsgService;
import com.em.empushkit.huawei.PushMessageService;
import com.em.empushkit.meizu.MyPushMsgReceiver;
import com.em.empushkit.oppo.MyOppoMsgService;
import com.em.empushkit.vivo.MyVivoMsgReceiver;
import com.em.empushkit.xiaomi.MessageReceiver;

import java.util.Comparator;

/**
 * Posted to the main thread by the push receivers; kind picks the receiver's notify call.
 * As a Comparator it orders camera sizes by area.
 */
public class NotifyTask implements Runnable, Comparator<Size> {
    public final int kind;

    public NotifyTask(int kind) {
        this.kind = kind;
    }

    @Override
    public void run() {
        // Kinds 0 to 6 each map to one call. The default case handles 7 and every other value, so
        // an unknown kind still triggers the last receiver's notify.
        switch (kind) {
            case 0:
                MyHonorMsgService.notifyNotificationChannel();
                break;
            case 1:
                PushMessageService.notifyMessageReceived();
                break;
            case 2:
                MyPushMsgReceiver.notifyNotificationClicked();
                break;
            case 3:
                MyPushMsgReceiver.notifyNotificationArrived();
                break;
            case 4:
                MyOppoMsgService.notifyProcessMessage();
                break;
            case 5:
                MyVivoMsgReceiver.notifyForegroundMessageArrived();
                break;
            case 6:
                MyVivoMsgReceiver.notifyNotificationMessageClicked();
                break;
            default:
                MessageReceiver.notifyNotificationMessageArrived();
        }
    }

    @Override
    public int compare(Size a, Size b) {
        // Areas are computed as long so large sizes cannot overflow int. For example, 1920x1080 =
        // 2073600 against 1280x720 = 921600 gives signum +1, so the larger size sorts after.
        return Long.signum((long) a.getWidth() * a.getHeight() - (long) b.getWidth() * b.getHeight());
    }
}
