package tasks;

import fontcallback.RequestModel;
import fontcallback.TypefaceListener;

/**
 * Tells the request's listener that the font request failed, with the reason in arg.
 */
public final class UpdateTask implements Runnable {
    public final int kind;
    public final Object host;
    public final Object target;
    public final Object arg;

    public UpdateTask(Object host, Object target, Object arg, int kind) {
        this.kind = kind;
        this.host = host;
        this.target = target;
        this.arg = arg;
    }

    @Override
    public final void run() {
        // target must be a RequestModel and arg an Integer, or the casts throw.
        TypefaceListener listener = ((RequestModel) target).listener;
        // With no listener the failure is dropped silently.
        if (listener != null) {
            listener.onTypefaceRequestFailed((Integer) arg);
        }
    }
}
