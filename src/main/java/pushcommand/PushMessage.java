package pushcommand;

import core.PushCommand;

/**
 * A request to the push service (2006 turns push on), sent under request id c.
 */
public class PushMessage extends PushCommand {
    public int l;
    public String g;
    public String i;
    public String h;
    public int f;
    public String c;

    /**
     * Only the command and package are set; the request id c stays null until assigned.
     */
    public PushMessage(int command, String packageName) {
        this.command = command;
        this.packageName = packageName;
    }
}
