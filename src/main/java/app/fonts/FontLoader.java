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
    /**
     * Up to 16 typefaces are kept, keyed by the name string; only successful loads are stored.
     */
    public static final LruCache memoryCache;
    public static final ThreadPoolExecutor executor;
    public static final Object lock;
    public static final PendingMap pending;
    static {
        memoryCache = new LruCache(16);

        WorkerThreadFactory threadFactory = new WorkerThreadFactory();
        // Core size 0 with a maximum of 1 means at most one worker thread; tasks wait in the
        // unbounded deque and the thread ends after 10 s idle.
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
     * Returns a typeface or a status: -1 if the provider package is missing, -2 for result status
     * 1, -3 for any other failure, or 1 when no entries come back.
     */
    public static DecodeRequest loadFont(String str, Context context, FontRequest fontRequestCallback, int i) {
        LruCache lruCache = memoryCache;
        Typeface typeface = (Typeface) lruCache.get(str);
        if (typeface != null) {
            return new DecodeRequest(typeface);
        }
        FontFamilyResult fontFamilyResult;
        try {
            fontFamilyResult = FontPackageResolver.resolve(context, fontRequestCallback);
        } catch (PackageManager.NameNotFoundException unused) {
            return new DecodeRequest(-1);
        }
        int i2 = fontFamilyResult.statusCode;
        int i3 = -3;
        if (i2 != 0) {
            if (i2 == 1) {
                i3 = -2;
            }
        } else {
            Entry[] entries = (Entry[]) fontFamilyResult.entries;
            if (entries == null || entries.length == 0) {
                i3 = 1;
            } else {
                int length = entries.length;
                int i4 = 0;
                // First non-zero entry status decides; a negative one maps to -3
                while (true) {
                    if (i4 >= length) {
                        // All entries reported 0, so the typeface is built from them.
                        i3 = 0;
                        break;
                    }
                    int i5 = entries[i4].status;
                    if (i5 == 0) {
                        i4++;
                    } else {
                        if (i5 >= 0) {
                            i3 = i5;
                        }
                        break;
                    }
                }
            }
        }
        if (i3 != 0) {
            return new DecodeRequest(i3);
        }
        Typeface resolveTypeface = FontProvider.instance.resolveTypeface(context, (Entry[]) fontFamilyResult.entries, i);
        if (resolveTypeface != null) {
            lruCache.put(str, resolveTypeface);
            return new DecodeRequest(resolveTypeface);
        }
        return new DecodeRequest(-3);
    }
}
