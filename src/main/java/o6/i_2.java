package o6;

import util.PushLog;

/**
 * Reports a turn-on request's result to its listener.
 */
public class i_2 implements Runnable {
    private final g_2 task;
    private final String token;
    private final String partner;

    public i_2(g_2 task, String token, String partner) {
        this.task = task;
        this.token = token;
        this.partner = partner;
    }

    @Override
    public void run() {
        PushLog.d("PushClientManager", "turn on " + partner + "/" + token + " result " + task.d);
        task.a.onStateChanged(task.d);
    }
}
