/*
 * Serves as a pool lookup key: two requests are equal when width, height and config all match, so
 * a map keyed by it finds bitmaps of the same shape. offer puts the instance back on its store's
 * queue for reuse.
 */
package bitmappool;

import android.graphics.Bitmap;

import app.media.TagSetTask;
import pool.BitmapPoolItem;

/**
 * Width, height and config of a pooled bitmap; goes back to its store when not kept.
 */
public final class BitmapRequest implements BitmapPoolItem {
    public final BitmapPoolStore store;
    public int width;
    public int height;
    public Bitmap.Config config;

    public BitmapRequest(BitmapPoolStore store) {
        this.store = store;
    }

    @Override
    public void offer() {
        // The instance is queued as it is, and its fields keep their last values until they are
        // assigned again.
        store.items.offer(this);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BitmapRequest && ((BitmapRequest) o).width == width && ((BitmapRequest) o).height == height && ((BitmapRequest) o).config == config;
    }

    @Override
    public int hashCode() {
        // Uses the same three fields that equals compares, so equal keys hash alike. A null config
        // adds 0.
        return (width * 31 + height) * 31 + (config != null ? config.hashCode() : 0);
    }

    @Override
    public String toString() {
        return TagSetTask.formatBitmapInfo(width, height, config);
    }
}
