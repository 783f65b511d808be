package decoding;

import android.graphics.Bitmap;

import java.io.IOException;

import pool.ArrayPool;

/**
 * Hooks a decoder calls once the bounds are read and once the bitmap is decoded.
 */
public interface DecoderCallbacks {
    void onObtainBounds();

    /**
     * Called with the decoded bitmap; may fail with IOException.
     */
    void onBitmapDecoded(Bitmap bitmap, ArrayPool bitmapPool) throws IOException;
}
