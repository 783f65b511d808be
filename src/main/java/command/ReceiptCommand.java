package command;

import core.PushCommand;

/**
 * Receipt of a delivered message, sent to the service.
 */
public class ReceiptCommand extends PushCommand {
    /**
     * This is a String here, while the other commands carry message ids as long.
     */
    public String messageId;

    public ReceiptCommand(String messageId) {
        this.messageId = messageId;
    }
}
