package app.media;

import android.content.Context;

/**
 * Picks the Context that long-lived helpers keep.
 */
public class ContextHelper {
    /** The application context, or the context itself while the application has none yet. */
    public static Context resolveContext(Context context) {
        Context application = context.getApplicationContext();
        // Keeping the application context instead of an Activity keeps a closed screen from being
        // held by long-lived helpers.
        return application != null ? application : context;
    }
}
