/*
 * Logs a named float at debug level under the ImageResizer tag.
 */
package logging;

import android.util.Log;

public final class DebugLog {
    public static void debug(String name, float value) {
        Log.d("ImageResizer", name + ": " + value);
    }
}
