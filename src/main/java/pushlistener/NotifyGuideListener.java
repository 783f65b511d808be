/*
 * Declares the callbacks through which the push client reports to the app. In the shown code,
 * TagSetTask calls the four tag and alias callbacks, and NotifyTask calls
 * onForegroundMessageArrived. VivoPushReceiver implements this interface and sets itself as each
 * CommandTask's listener.
 */
package pushlistener;

import android.content.Context;

import java.util.List;

import command.DispatchCommand;
import command.ForwardCommand;
import command.ForwardResultCommand;
import entity.MessageItem;
import entity.SkipInfo;

/**
 * What the push client tells the app; every callback does nothing unless overridden.
 */
public interface NotifyGuideListener {
    default void onReceiveRegId(Context context, String regId) {
    }

    default void onBind(Context context, String bindKey, String bindValue) {
    }

    default void onUnBind(Context context, int resultCode) {
    }

    /**
     * errorCode comes with the tags that succeeded and the tags that failed, plus the request id;
     * TagSetTask calls this for type 0.
     */
    default void onSetTags(Context context, int errorCode, List<String> success, List<String> fail, String requestId) {
    }

    /**
     * Same arguments as onSetTags, for aliases; TagSetTask type 1.
     */
    default void onSetAlias(Context context, int errorCode, List<String> success, List<String> fail, String requestId) {
    }

    /**
     * TagSetTask type 2, which TagDelTask produces from tag type 0.
     */
    default void onDelTags(Context context, int errorCode, List<String> success, List<String> fail, String requestId) {
    }

    /**
     * TagSetTask type 3 or any other value outside 0 to 2.
     */
    default void onDelAlias(Context context, int errorCode, List<String> success, List<String> fail, String requestId) {
    }

    default void onTransmissionMessage(Context context, MessageItem message) {
    }

    default void onTransmissionMessageExpired(MessageItem message) {
    }

    /**
     * NotifyTask calls this only when no service action was found. It passes skip info built from
     * the notification item, after the notification is posted.
     */
    default void onForegroundMessageArrived(SkipInfo skipInfo) {
    }

    default void onNotificationMessageClicked(Context context, SkipInfo skipInfo) {
    }

    default void onNotifyGuideDialogResult(int result) {
    }

    default void onDispatch(Context context, DispatchCommand command) {
    }

    default void onForward(Context context, ForwardCommand command) {
    }

    default void onForwardResult(Context context, ForwardResultCommand command) {
    }
}
