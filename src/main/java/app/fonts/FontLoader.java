/*
 * Turns a font request into a `DecodeRequest` holding either a `Typeface` or a numeric status, and
 * caches each successful typeface by name. The class also owns state shared across the package: a
 * single-worker executor, plus a pending map of waiters guarded by `lock`, which `ResultCallback`
 * drains when a load completes. A load checks the cache first, then resolves the provider package,
 * then checks the family and entry statuses. It builds a typeface only when every status is 0.
 */
package app.fonts;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Typeface;

import compat.FontFamilyResult;

import graphics.FontProvider;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import fontrequest.FontRequest;

import util.LruCache;
import collection.PendingMap;

public abstract class FontLoader {
    public static final LruCache memoryCache;
    public static final ThreadPoolExecutor executor;
    public static final Object lock;
    public static final PendingMap pending;
    static {
        // Keys are the font names passed to `loadFont`. A hit is returned even when a later
        // request under the same name differs.
        memoryCache = new LruCache(16);

        WorkerThreadFactory threadFactory = new WorkerThreadFactory();
        // The pool has core 0, max 1 and an unbounded deque. Because the queue never fills, no
        // second thread is ever added, so tasks run one at a time on one worker. That worker exits
        // after 10 seconds idle, and the next submission starts a new one.
        ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(
                0, 1, 10000, TimeUnit.MILLISECONDS,
                new LinkedBlockingDeque<>(),
                threadFactory);
        threadPoolExecutor.allowCoreThreadTimeOut(true);
        executor = threadPoolExecutor;

        lock = new Object();
        pending = new PendingMap();
    }

    /**
     * Result codes are: -1 when the provider package is missing; -2 when the family status is 1;
     * -3 for any other family status or a null typeface; 1 when the entry list is null or empty. A
     * positive entry status is passed through, and an entry status of 0 for every entry leads to
     * typeface construction.
     */
    public static DecodeRequest loadFont(String name, Context context, FontRequest request, int style) {
        Typeface typeface = (Typeface) memoryCache.get(name);
        if (typeface != null) {
            return new DecodeRequest(typeface);
        }
        FontFamilyResult fontFamilyResult;
        try {
            fontFamilyResult = FontPackageResolver.resolve(context, request);
        } catch (PackageManager.NameNotFoundException unused) {
            return new DecodeRequest(-1);
        }
        int statusCode = fontFamilyResult.statusCode;
        int result = -3;
        if (statusCode != 0) {
            if (statusCode == 1) {
                result = -2;
            }
        } else {
            Entry[] entries = fontFamilyResult.entries;
            if (entries == null || entries.length == 0) {
                result = 1;
            } else {
                int length = entries.length;
                int index = 0;
                // First non-zero entry status decides; a negative one maps to -3
                while (true) {
                    if (index >= length) {
                        result = 0;
                        break;
                    }
                    int status = entries[index].status;
                    if (status == 0) {
                        index++;
                    } else {
                        if (status >= 0) {
                            result = status;
                        }
                        break;
                    }
                }
            }
        }
        // Any nonzero code, positive or negative, returns before the typeface is built. For
        // example, an entry with status 2 yields `DecodeRequest(2)`.
        if (result != 0) {
            return new DecodeRequest(result);
        }
        Typeface resolveTypeface = FontProvider.instance.resolveTypeface(context, fontFamilyResult.entries, style);
        if (resolveTypeface != null) {
            // Only non-null typefaces are cached, so a failed load is attempted again on the next
            // call with the same name.
            memoryCache.put(name, resolveTypeface);
            return new DecodeRequest(resolveTypeface);
        }
        return new DecodeRequest(-3);
    }
}
