/*
 * Routes a tag or alias result to one of the host listener's four callbacks, chosen by type. Every
 * callback gets the host's context with the error code, the lists of successful and failed items,
 * and the request id.
 */
package push.task;

import java.util.ArrayList;

import pushlistener.NotifyGuideListener;

/**
 * Tells the listener the result of setting tags (type 0) or an alias (type 1); TagDelTask uses
 * types 2 and 3 for deleting them.
 */
class TagSetTask implements Runnable {
    private final CommandTask host;
    private final int errorCode;
    private final ArrayList<String> success;
    private final ArrayList<String> fail;
    private final String requestId;
    private final int type;

    TagSetTask(CommandTask host, int errorCode, ArrayList<String> success, ArrayList<String> fail, String requestId, int type) {
        this.host = host;
        this.errorCode = errorCode;
        this.success = success;
        this.fail = fail;
        this.requestId = requestId;
        this.type = type;
    }

    @Override
    public void run() {
        NotifyGuideListener listener = host.listener;
        // With no listener the result is dropped and nothing else happens.
        if (listener == null) {
            return;
        }
        switch (type) {
            case 0:
                listener.onSetTags(host.context, errorCode, success, fail, requestId);
                break;
            case 1:
                listener.onSetAlias(host.context, errorCode, success, fail, requestId);
                break;
            case 2:
                listener.onDelTags(host.context, errorCode, success, fail, requestId);
                break;
            // The default case catches 3 and also any other value. For example, TagDelTask built
            // with type 1 passes 3 and reaches onDelAlias, and a stray 7 would reach it too.
            default:
                listener.onDelAlias(host.context, errorCode, success, fail, requestId);
                break;
        }
    }
}
