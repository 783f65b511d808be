package view;

import android.view.View;

/**
 * Listener that applies window insets to a view and returns what is left.
 */
public interface InsetsListener {
    /**
     * The returned insets are what later handlers receive.
     */
    InsetsCompat onApplyWindowInsets(View view, InsetsCompat insets);
}
