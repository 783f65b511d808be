package command;

import core.PushCommand;

/**
 * The environment and area the service dispatches from.
 */
public class DispatchEnvCommand extends PushCommand {
    /**
     * Both go out through toBundle as ints under these field names.
     */
    public int environment;
    public int area;
}
