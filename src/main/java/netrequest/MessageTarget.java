package netrequest;

import android.os.Handler;

/**
 * Hears a fetch's result on the main thread: what 0 with the body string, what 1 with the exception.
 */
public interface MessageTarget extends Handler.Callback {
}
