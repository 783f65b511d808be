package p6;

import core.PushCommand;

/**
 * A command to the push service with code c (31 starts the client's work).
 */
public class e_2 extends PushCommand {
    public int c;

    public e_2(int command) {
        this.command = command;
    }
}
