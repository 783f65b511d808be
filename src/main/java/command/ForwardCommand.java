package command;

import core.PushCommand;

/**
 * A forwarded command, handed to the listener.
 */
public class ForwardCommand extends PushCommand {
}
