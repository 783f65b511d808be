package util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

/**
 * Settings of the push client, kept in the app's "com.vivo.push.settings" preferences. The masked
 * key and IV bytes are read from there as Base64 text; the app itself puts none.
 */
public class SettingsStore {
    private static final SettingsStore instance = new SettingsStore();
    private SharedPreferences prefs;

    public static SettingsStore getInstance() {
        return instance;
    }

    public synchronized void register(Context context) {
        prefs = context.getSharedPreferences("com.vivo.push.settings", Context.MODE_PRIVATE);
    }

    /**
     * Before register, every read returns the default value.
     */
    public long getLong(String key, long defaultValue) {
        return prefs == null ? defaultValue : prefs.getLong(key, defaultValue);
    }

    /**
     * Writes, unlike reads, need register to have run, because prefs is null until then.
     */
    public void putLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    public void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public byte[] getKeyBytes() {
        return getBytes("com.vivo.push.key");
    }

    public byte[] getIvBytes() {
        return getBytes("com.vivo.push.iv");
    }

    private byte[] getBytes(String key) {
        String value = prefs == null ? null : prefs.getString(key, null);
        // A missing key yields an empty array rather than null, so callers must handle length
        // zero.
        return value == null ? new byte[0] : Base64.decode(value, Base64.DEFAULT);
    }
}
