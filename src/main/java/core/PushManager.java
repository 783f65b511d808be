package core;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.text.TextUtils;

import java.util.HashMap;

import client.ClientHolder;
import model.LocalStorage;
import permission.PermissionUtil;
import pushcommand.PushMessage;
import util.PushLog;

/**
 * The push client's link to the push service: commands go out as broadcasts to the service
 * package, and the service's results settle the requests waiting for them.
 */
public class PushManager {
    private static PushManager instance;
    /** The application context, once the client is set up. */
    public Context context;
    public String alias;
    /** Whether the service supported push when last asked. */
    public boolean supported;
    /** elapsedRealtime of the last turn-on request. */
    public long lastRequestTime;
    /** Whether a request is queued only while the service supports push. */
    public boolean requireSupport;
    private final HashMap<String, o6.PendingRequest> pending = new HashMap<>();
    private int lastRequestId;
    private app.media.TagSetTask config;

    public static synchronized PushManager getInstance() {
        if (instance == null) {
            instance = new PushManager();
        }
        return instance;
    }

    public void report(PushCommand command) {
        // Before ClientHolder.init has set the context, commands are dropped and only logged.
        if (context == null) {
            PushLog.w("PushClientManager", "report: context is null");
            return;
        }
        // The explicit package limits delivery to the service package.
        Intent intent = new Intent("com.vivo.pushservice.action.RECEIVE").setPackage(PermissionUtil.SERVICE_PACKAGE);
        intent.putExtras(command.toBundle());
        // The sender's package name lets the service tell which app sent the command.
        intent.putExtra("from", context.getPackageName());
        context.sendBroadcast(intent);
    }

    public void reportBind(String requestId, int resultCode, String clientToken) {
        // The token is kept only on success with a nonempty token, but the pending request is
        // settled either way.
        if (resultCode == 0 && !TextUtils.isEmpty(clientToken)) {
            ((LocalStorage) ClientHolder.holder.get()).prefs.putString("APP_TOKEN", clientToken);
        }
        finish(requestId, resultCode);
    }

    public void reportUnBind(String requestId, int resultCode) {
        // The stored token is cleared only when the unbind succeeded.
        if (resultCode == 0) {
            ((LocalStorage) ClientHolder.holder.get()).prefs.remove("APP_TOKEN");
        }
        finish(requestId, resultCode);
    }

    public void reportTagResult(String requestId, int resultCode) {
        finish(requestId, resultCode);
    }

    /** Whether the service's config sets push support (bit 1 of "pushSupport"). */
    public boolean isSupport() {
        // The config is reloaded only when the context differs from the one it was loaded with.
        if (config == null || config.target != context) {
            config = new app.media.TagSetTask(context, 20);
        }
        return config.loadPushSupport(1) == 0;
    }

    /** Keeps a request's task until its result arrives; returns the request id. */
    public synchronized String addPending(o6.PendingRequest task) {
        // Ids count up from "1" as strings and start over whenever the process restarts.
        String requestId = String.valueOf(++lastRequestId);
        pending.put(requestId, task);
        return requestId;
    }

    /** Whether a new request may go out: none yet, or the last one over 2 s ago. */
    public static boolean canRequest(long lastRequest) {
        // For example, with the last request at 10000 ms, 12001 ms is allowed but 12000 is not.
        // elapsedRealtime ignores wall clock changes.
        return lastRequest == 0L || SystemClock.elapsedRealtime() - lastRequest > 2000L;
    }

    public void handleMessage(PushMessage message) {
        report(message);
    }

    public void handleToken(String requestId) {
        PushLog.d("PushClientManager", "request " + requestId + " waits for its result");
    }

    private void finish(String requestId, int resultCode) {
        o6.PendingRequest task;
        synchronized (this) {
            // The request is removed under the lock, so each id settles at most once and a
            // repeated result finds nothing.
            task = pending.remove(requestId);
        }
        // Unknown or already settled ids are ignored.
        if (task != null) {
            task.resultCode = resultCode;
            // The result task is handed to the scheduler outside the lock.
            TaskScheduler.submit(task.resultTask);
        }
    }
}
