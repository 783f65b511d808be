/*
 * Wraps one private SharedPreferences file opened by name. Reads return the stored value or the
 * caller's default, and each write or remove uses its own editor.
 */
package prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A named preferences file.
 */
public class KeyValueStore {
    private final SharedPreferences prefs;

    public KeyValueStore(Context context, String name) {
        prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public String getString(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

    public int getInt(String key, int defaultValue) {
        return prefs.getInt(key, defaultValue);
    }

    public void putString(String key, String value) {
        // apply updates memory at once and disk in the background, so a read right after sees the
        // value but a disk failure is never reported.
        prefs.edit().putString(key, value).apply();
    }

    public void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public void remove(String key) {
        prefs.edit().remove(key).apply();
    }
}
