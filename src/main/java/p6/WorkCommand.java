package p6;

import core.PushCommand;

/**
 * A command to the push service with code c (31 starts the client's work).
 */
public class WorkCommand extends PushCommand {
    public int c;

    /**
     * Only the command code is set here; c stays 0.
     */
    public WorkCommand(int command) {
        this.command = command;
    }
}
