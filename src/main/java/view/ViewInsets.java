package view;

import android.view.View;

/**
 * Applies and dispatches InsetsCompat through a view.
 */
public class ViewInsets {
    /** The view's own handling, without its listener. */
    public static InsetsCompat onApplyWindowInsets(View view, InsetsCompat insets) {
        // A listener set with setOnApplyWindowInsetsListener is bypassed here.
        return new InsetsCompat(view.onApplyWindowInsets(insets.impl));
    }

    /** The view's listener or own handling, then its children's. */
    public static InsetsCompat dispatchApplyWindowInsets(View view, InsetsCompat insets) {
        // A ViewGroup stops dispatching to children once the insets are consumed.
        return new InsetsCompat(view.dispatchApplyWindowInsets(insets.impl));
    }
}
