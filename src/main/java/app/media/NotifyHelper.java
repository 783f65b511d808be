package app.media;

import android.util.Log;

import java.util.ArrayList;

/**
 * Channel error replies.
 */
public class NotifyHelper {
    /**
     * The error as sent back over a channel: code, message and details.
     */
    public static ArrayList wrapError(Throwable error) {
        ArrayList list = new ArrayList();
        // The order is code, message, details: the code is the full toString() and the message
        // only the simple class name.
        list.add(error.toString());
        list.add(error.getClass().getSimpleName());
        list.add("Cause: " + error.getCause() + ", Stacktrace: " + Log.getStackTraceString(error));
        return list;
    }
}
