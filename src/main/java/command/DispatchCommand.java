package command;

import core.PushCommand;

/**
 * Result of a dispatch, handed to the listener.
 */
public class DispatchCommand extends PushCommand {
}
