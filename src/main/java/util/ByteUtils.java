package util;

import android.graphics.Bitmap;

/**
 * Bitmap size and hex digit helpers; DIGEST_CHARS holds the 64 hex chars of a SHA-256 digest.
 */
public final class ByteUtils {
    public static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();
    /**
     * Buffer for one digest: 32 bytes at two hex chars each.
     */
    public static final char[] DIGEST_CHARS = new char[64];

    public static int getBitmapByteCount(Bitmap bitmap) {
        // Allocated size, which can exceed the pixels in use for a reused bitmap.
        return bitmap.getAllocationByteCount();
    }
}
