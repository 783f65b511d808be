package command;

import entity.MessageItem;

import core.PushCommand;

/**
 * A pass-through message with its signature.
 */
public class MessageCommand extends PushCommand {
    public MessageItem messageItem;
    /**
     * This is a long, so toBundle writes it with putLong.
     */
    public long messageId;
    public String signature;
}
