package nethandler;

import android.os.Handler;
import android.os.Looper;

import netrequest.MessageTarget;

/**
 * Hands each message to its target on the given looper.
 */
public class MainThreadHandler extends Handler {
    public MainThreadHandler(Looper looper, MessageTarget target) {
        // Messages go to target; the looper decides the thread.
        super(looper, target);
    }
}
