package command;

import core.PushCommand;

/**
 * Result of the notify-guide dialog.
 */
public class NotifyGuideCommand extends PushCommand {
    /**
     * This is sent as an int under the key result.
     */
    public int result;
}
