/*
 * A ContentProvider that answers the push client's config queries from static maps the tests fill.
 * install empties the maps, clears the recorded projection and registers the provider under
 * ConfigProviderContract.AUTHORITY, so it must run before each test's entries are put. Queries to
 * the config URI list every name/value pair. Queries to the app-state URI look up one key. Any
 * other URI answers a privacy-agreement flag.
 */
package provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import org.robolectric.Robolectric;

import java.util.HashMap;
import java.util.Map;

/** vivo's push service config provider as the tests play it. */
public class ConfigTestProvider extends ContentProvider {
    public static final Map<String, String> config = new HashMap<>();
    public static final Map<String, String> appStates = new HashMap<>();
    public static String[] lastProjection;

    public static void install() {
        config.clear();
        appStates.clear();
        lastProjection = null;
        Robolectric.setupContentProvider(ConfigTestProvider.class, ConfigProviderContract.AUTHORITY);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        // Kept so tests can check which columns the client asked for.
        lastProjection = projection;
        MatrixCursor cursor;
        if (uri.equals(ConfigProviderContract.configUri)) {
            cursor = new MatrixCursor(new String[]{"name", "value"});
            config.forEach((name, value) -> cursor.addRow(new Object[]{name, value}));
        } else if (uri.equals(ConfigProviderContract.appStateUri)) {
            cursor = new MatrixCursor(new String[]{"queryAppState"});
            // args[0] is the key looked up; an unknown key gives a cursor with the column but no
            // rows.
            if (appStates.containsKey(args[0])) cursor.addRow(new Object[]{appStates.get(args[0])});
        } else {
            cursor = new MatrixCursor(new String[]{"agreePrivacyStatement"});
            // The value is "true" only when the second projection entry is "1"; for example, {"x",
            // "1"} gives "true" and {"x", "0"} gives "false".
            cursor.addRow(new Object[]{String.valueOf("1".equals(projection[1]))});
        }
        return cursor;
    }

    @Override public boolean onCreate() { return true; }
    @Override public String getType(Uri uri) { return null; }
    @Override public Uri insert(Uri uri, ContentValues values) { return null; }
    @Override public int delete(Uri uri, String s, String[] a) { return 0; }
    @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
}
