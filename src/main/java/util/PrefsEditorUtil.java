package util;

import android.content.SharedPreferences;

/**
 * Writes an editor's changes without blocking the caller.
 */
public class PrefsEditorUtil {
    /**
     * Changes reach memory at once and disk later; no write failure is reported.
     */
    public static void apply(SharedPreferences.Editor editor) {
        editor.apply();
    }
}
