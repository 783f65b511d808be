package command;

import core.PushCommand;

/**
 * Result of binding (type 5) or unbinding (type 1) the app; packageName carries the request id.
 */
public class AppBindCommand extends PushCommand {
    /**
     * A result of 0 together with a nonempty clientToken makes PushManager store the token.
     */
    public int resultCode;
    public String clientToken;
    public String bindKey;
    public String bindValue;
}
