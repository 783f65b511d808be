package pool;

import android.graphics.Bitmap;

/**
 * A pool that takes bitmaps back for reuse.
 */
public interface ArrayPool {
    /**
     * Hands the bitmap over so later requests can reuse it.
     */
    void put(Bitmap bitmap);
}
