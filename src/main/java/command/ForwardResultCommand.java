package command;

import core.PushCommand;

/**
 * Result of a forward, handed to the listener.
 */
public class ForwardResultCommand extends PushCommand {
}
