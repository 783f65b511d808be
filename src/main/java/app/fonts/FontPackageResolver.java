/*
 * Looks up the content provider registered for the request's authority, requires it to belong to
 * the requested package, and checks that package's signing certificates against the request's
 * certificate sets before any query. On a match it queries the provider with the request's query
 * string and builds one Entry per row from optional columns. A signature mismatch gives status 1
 * with no entries. A missing or foreign provider throws NameNotFoundException.
 */
package app.fonts;

import android.content.ContentUris;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.Signature;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import compat.FontFamilyResult;
import fontrequest.FontRequest;

/**
 * Finds the font provider named by a request, checks its signatures and queries it for font files.
 */
public final class FontPackageResolver {
    public static FontFamilyResult resolve(Context context, FontRequest request) throws PackageManager.NameNotFoundException {
        PackageManager packageManager = context.getPackageManager();
        ProviderInfo info = packageManager.resolveContentProvider(request.authority, 0);
        if (info == null) {
            throw new PackageManager.NameNotFoundException("No package found for authority: " + request.authority);
        }
        if (!info.packageName.equals(request.packageName)) {
            throw new PackageManager.NameNotFoundException("Found content provider " + request.authority + ", but package was not " + request.packageName);
        }
        Signature[] signatures = packageManager.getPackageInfo(info.packageName, PackageManager.GET_SIGNATURES).signatures;
        if (!matches(signatures, request.certificates)) {
            // Status 1 carries null entries, so callers must check statusCode before reading
            // entries.
            return new FontFamilyResult(1, null);
        }
        Uri base = new Uri.Builder().scheme("content").authority(request.authority).build();
        Uri files = base.buildUpon().appendPath("file").build();
        ArrayList<Entry> entries = new ArrayList<>();
        // try-with-resources closes the cursor. A null cursor skips the loop and still gives
        // status 0 with an empty array.
        try (Cursor cursor = context.getContentResolver().query(base, new String[]{"_id", "file_id", "font_weight", "font_italic", "result_code"}, "query = ?", new String[]{request.query}, null)) {
            while (cursor != null && cursor.moveToNext()) {
                int fileId = cursor.getColumnIndex("file_id");
                Uri uri = fileId == -1 ? ContentUris.withAppendedId(base, cursor.getLong(cursor.getColumnIndex("_id"))) : ContentUris.withAppendedId(files, cursor.getLong(fileId));
                // Missing columns fall back to weight 400, italic false and result code 0. Italic
                // is true only when the column holds exactly 1.
                entries.add(new Entry(uri, column(cursor, "font_weight", 400), column(cursor, "font_italic", 0) == 1, column(cursor, "result_code", 0)));
            }
        }
        return new FontFamilyResult(0, entries.toArray(new Entry[0]));
    }

    private static int column(Cursor cursor, String name, int defaultValue) {
        int index = cursor.getColumnIndex(name);
        return index == -1 ? defaultValue : cursor.getInt(index);
    }

    /**
     * The provider's signatures must equal one of the request's certificate sets.
     */
    private static boolean matches(Signature[] signatures, List<List<byte[]>> certificates) {
        // An empty certificate list matches nothing, so resolve returns status 1.
        for (List<byte[]> set : certificates) {
            // A set matches only when it has as many certificates as the provider has signatures
            // and each signature equals some certificate in the set. Null signatures never match.
            boolean all = signatures != null && set.size() == signatures.length;
            for (int i = 0; all && i < signatures.length; i++) {
                boolean found = false;
                for (byte[] certificate : set) {
                    // The scan continues after a hit; found only records whether any certificate's
                    // bytes equal this signature's bytes.
                    found |= Arrays.equals(certificate, signatures[i].toByteArray());
                }
                all = found;
            }
            if (all) {
                return true;
            }
        }
        return false;
    }
}
