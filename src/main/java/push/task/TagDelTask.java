package push.task;

import java.util.ArrayList;

/**
 * Tells the listener the result of deleting tags (type 0) or an alias (type 1).
 */
class TagDelTask extends TagSetTask {
    TagDelTask(CommandTask host, int errorCode, ArrayList<String> success, ArrayList<String> fail, String requestId, int type) {
        // Shifts 0 and 1 to 2 and 3, so TagSetTask calls the delete callbacks.
        super(host, errorCode, success, fail, requestId, type + 2);
    }
}
