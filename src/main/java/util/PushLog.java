/*
 * Sends log lines to android.util.Log under the caller's tag; debug and error are plain aliases of
 * d and e. The toast methods show a short toast only when the app's own ApplicationInfo carries
 * FLAG_DEBUGGABLE. They post the toast to the main looper, so any thread may call them.
 */
package util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

/**
 * Log of the push client; the toasts show only in a debuggable build.
 */
public class PushLog {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }

    public static void debug(String tag, String msg) {
        d(tag, msg);
    }

    public static void error(String tag, String msg, Throwable tr) {
        e(tag, msg, tr);
    }

    public static void toast(Context context, String msg) {
        // A null context is treated like a release build: nothing is shown.
        if (context == null || (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) == 0) {
            return;
        }
        // The application context is captured so the posted toast does not hold on to the caller's
        // context.
        Context app = context.getApplicationContext();
        new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(app, msg, Toast.LENGTH_SHORT).show());
    }

    public static void toastInfo(Context context, String msg) {
        toast(context, msg);
    }

    public static void toastError(Context context, String msg) {
        // The warning is logged on every call, so the message stays visible in release builds
        // where the toast is skipped.
        Log.w("PushLog", msg);
        toast(context, msg);
    }
}
