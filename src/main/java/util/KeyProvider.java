/*
 * Scans the name/value rows of the config provider for the "publicKey" row and returns its value,
 * or null when the row is absent or the query fails.
 */
package util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import provider.ConfigProviderContract;

/**
 * Reads the push service's config provider; the public key that signs commands comes from its
 * "publicKey" row.
 */
public class KeyProvider {
    public static final String[] COLUMNS = {"name", "value"};

    public static Cursor query(Context context, Uri uri, String[] projection) {
        // No selection or sort is passed, so every row comes back. ContentResolver.query may
        // return null, for example when the provider is absent.
        return context.getContentResolver().query(uri, projection, null, null, null);
    }

    public static String getKey(Context context) {
        try (Cursor cursor = query(context, ConfigProviderContract.configUri, COLUMNS)) {
            // A null cursor ends the loop at once; try-with-resources skips closing a null
            // resource, and the method falls through to null.
            while (cursor != null && cursor.moveToNext()) {
                if ("publicKey".equals(cursor.getString(cursor.getColumnIndex("name")))) {
                    return cursor.getString(cursor.getColumnIndex("value"));
                }
            }
        } catch (Exception e) {
            // Any failure, such as a missing column or provider error, is logged and yields null
            // instead of throwing.
            PushLog.e("KeyProvider", "getKey", e);
        }
        return null;
    }
}
