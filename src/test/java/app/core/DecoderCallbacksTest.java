/*
 * Tests MultiRoleHolder as decoder callbacks. One case widens a buffered stream's mark limit when
 * bounds are obtained; the other returns a decoded bitmap to a pool when its stream has failed.
 */
package app.core;

import static org.junit.Assert.*;

import android.graphics.*;

import decoding.BufferedStream;
import streams.ExceptionCatchingStream;

import java.io.*;
import java.util.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DecoderCallbacksTest {
    static InputStream trickle() {
        // Nine bytes handed out at most three per read, so each six-byte read in these tests takes
        // two calls.
        return new FilterInputStream(new ByteArrayInputStream(new byte[]{1, 2, 3, 4, 5, 6, 7, 8, 9})) {
            @Override public int read(byte[] b, int off, int len) throws IOException {
                return super.read(b, off, Math.min(len, 3));
            }
        };
    }

    static BufferedStream markAndRead(boolean boundsObtained) throws IOException {
        BufferedStream stream = new BufferedStream(trickle(), 8);
        // With a mark limit of 2, reading six bytes past the mark voids the mark, unless
        // onObtainBounds first raises the limit to the buffer size of 8.
        stream.mark(2);
        if (boundsObtained) {
            new MultiRoleHolder(stream, null, 0).onObtainBounds();
            assertEquals(8, stream.markLimit);
        }
        stream.read(new byte[6], 0, 3);
        stream.read(new byte[6], 0, 3);
        return stream;
    }

    @Test
    public void obtainingBoundsWidensMarkLimitToBuffer() throws IOException {
        BufferedStream stream = markAndRead(true);
        stream.reset();
        // After reset the stream rereads from the mark, so the first byte, 1, comes back; without
        // the widening, reset throws.
        assertEquals(1, stream.read());
        assertThrows(IOException.class, () -> markAndRead(false).reset());
    }

    @Test
    public void decodedBitmapGoesBackToPoolWhenStreamFailed() {
        IOException failure = new IOException("truncated");
        ExceptionCatchingStream stream = new ExceptionCatchingStream(new InputStream() {
            @Override public int read() throws IOException { throw failure; }
        });
        assertEquals(-1, stream.read());
        List<Bitmap> pool = new ArrayList<>();
        Bitmap bitmap = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
        MultiRoleHolder callbacks = new MultiRoleHolder(null, stream, 0);
        // The stream swallowed the failure and returned -1; onBitmapDecoded then hands the bitmap
        // to the pool and rethrows that same exception.
        assertSame(failure, assertThrows(IOException.class, () -> callbacks.onBitmapDecoded(bitmap, pool::add)));
        assertEquals(List.of(bitmap), pool);
        new MultiRoleHolder(null, new ExceptionCatchingStream(trickle()), 0).onBitmapDecoded(bitmap, pool::add);
        // With a healthy stream the bitmap is kept, so the pool still holds only the earlier one.
        assertEquals(1, pool.size());
    }
}
