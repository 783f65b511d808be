/*
 * Passes a finished turn-on request's result to its listener. It first logs the partner, token and
 * result code, then hands that same code to onStateChanged.
 */
package o6;

import util.PushLog;

/**
 * Reports a turn-on request's result to its listener.
 */
public class TurnOnResultTask implements Runnable {
    private final PendingRequest task;
    private final String token;
    private final String partner;

    public TurnOnResultTask(PendingRequest task, String token, String partner) {
        this.task = task;
        this.token = token;
        this.partner = partner;
    }

    @Override
    public void run() {
        PushLog.d("PushClientManager", "turn on " + partner + "/" + token + " result " + task.resultCode);
        // resultCode is read when run executes, not when the task is built, so it must already be
        // set on the PendingRequest.
        task.listener.onStateChanged(task.resultCode);
    }
}
