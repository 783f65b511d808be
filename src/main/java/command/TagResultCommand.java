package command;

import java.util.List;

import core.PushCommand;

/**
 * Result of setting (type 0) or deleting (type 7) tags and aliases; entries start with "tag/" or "ali/", packageName carries the request id.
 */
public class TagResultCommand extends PushCommand {
    /**
     * Both lists go out through toBundle as their toString text, not as Bundle lists.
     */
    public List<String> successList;
    public List<String> failList;
    public int resultCode;
}
