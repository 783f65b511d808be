package notifications;

import android.content.Context;

/**
 * The app's notifier, bound to the context it was made from.
 */
public class Notifier {
    /**
     * Kept as passed; an Activity context stays reachable while the notifier lives.
     */
    public final Context context;

    public Notifier(Context context) {
        this.context = context;
    }
}
