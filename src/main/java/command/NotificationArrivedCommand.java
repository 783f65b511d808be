package command;

import entity.NotifyItem;

import core.PushCommand;

/**
 * A notification arrived (type 12); content, when set, is the signed text.
 */
public class NotificationArrivedCommand extends PushCommand {
    public NotifyItem notifyItem;
    public long messageId;
    /**
     * When this is null, it is left out of the Bundle entirely.
     */
    public String content;
    public String signature;
}
