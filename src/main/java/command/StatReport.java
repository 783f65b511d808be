package command;

import java.util.HashMap;

import core.PushCommand;

/**
 * A stat event sent to the service.
 */
public class StatReport extends PushCommand {
    public long statId;
    /**
     * This goes out as a nested Bundle of strings and is read back into a HashMap.
     */
    public HashMap<String, String> params;

    public StatReport(long statId) {
        this.statId = statId;
    }
}
