package command;

import core.PushCommand;

/**
 * Undo of a shown notification; undoMessageId -1 means none.
 */
public class UndoMessageCommand extends PushCommand {
    /**
     * This stays -1 when the Bundle has no such key, because read leaves missing fields untouched.
     */
    public long undoMessageId = -1L;
    public long messageId;
    public String signature;
}
