package bitmaps;

import android.graphics.Bitmap;

import engine.Resource;
import pool.ArrayPool;

/**
 * A bitmap as a resource, with the pool it belongs to.
 */
public class BitmapResource implements Resource {
    public final Bitmap bitmap;
    /**
     * The pool is only held here; get() returns the same bitmap object, not a copy.
     */
    public final ArrayPool pool;

    public BitmapResource(Bitmap bitmap, ArrayPool pool) {
        this.bitmap = bitmap;
        this.pool = pool;
    }

    @Override
    public Object get() {
        return bitmap;
    }
}
