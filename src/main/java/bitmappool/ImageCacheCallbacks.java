package bitmappool;

import android.graphics.Bitmap;

/**
 * How a bitmap pool stores and finds reusable bitmaps.
 */
public interface ImageCacheCallbacks {
    /**
     * This looks up a stored bitmap with exactly this size and config.
     */
    Bitmap obtain(int width, int height, Bitmap.Config config);

    Bitmap removeLast();

    void release(Bitmap bitmap);

    String formatBitmapKey(int width, int height, Bitmap.Config config);

    int getByteCount(Bitmap bitmap);

    String describeBitmap(Bitmap bitmap);
}
