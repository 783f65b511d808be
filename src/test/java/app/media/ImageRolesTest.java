/*
 * Drives several roles of TagSetTask, each picked by its constructor arguments: a bitmap pool
 * keyed by size and config (7), a lock table that counts holders out (8), a pooled digest cache
 * (9), a JPEG resizer that copies Exif, and a drawable encoder with a byte-array allocator. Each
 * test builds its own instance and reads its internals through the public target and holder
 * fields. The SampledDecode shadow records the sample size of the last full decode, so the resize
 * test can check the subsampling step.
 */
package app.media;

import static org.junit.Assert.*;

import android.content.*;
import android.graphics.*;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;

import bitmaps.BitmapResource;
import encoder.EncodeOptions;
import encoder.ResourceEncoder;
import exif.ExifCopier;
import locking.LockEntry;
import pool.ArrayPool;
import removal.EntryRemovalListener;
import support.CacheBuilder;

import java.io.*;
import java.util.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBitmapFactory;

@RunWith(RobolectricTestRunner.class)
public class ImageRolesTest {
    final Context context = RuntimeEnvironment.getApplication();

    static Bitmap bitmap(int width, int height) {
        return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    }

    @Test
    public void poolStrategyReusesBitmapsAndEvictsLeastRecentBucket() {
        TagSetTask strategy = new TagSetTask(7);
        Bitmap small1 = bitmap(10, 10), small2 = bitmap(10, 10), large = bitmap(20, 20);
        // The two 10x10 bitmaps share one bucket with count 2, and the 20x20 one opens a second
        // bucket, as toString shows.
        strategy.release(small1);
        strategy.release(small2);
        strategy.release(large);
        assertEquals("AttributeStrategy:\n  GroupedLinkedMap( {[10x10], ARGB_8888:2}, {[20x20], ARGB_8888:1} )", strategy.toString());
        // A bucket hands out its most recently released bitmap first, so small2 comes back before
        // small1.
        assertSame(small2, strategy.obtain(10, 10, Bitmap.Config.ARGB_8888));
        // The same size with another config has no bucket, so nothing is returned.
        assertNull(strategy.obtain(10, 10, Bitmap.Config.RGB_565));
        // The obtain above made the 10x10 bucket the most recent one, so the 20x20 bucket is now
        // the least recent and goes first. Once every bucket is empty, removeLast answers null.
        assertSame(large, strategy.removeLast());
        assertSame(small1, strategy.removeLast());
        assertNull(strategy.removeLast());
    }

    @Test
    public void releasingLocksCountsHoldersOut() {
        TagSetTask locks = new TagSetTask(8);
        LockEntry entry = new LockEntry();
        // Two interested threads and a hold count of two stand for two callers that each took the
        // lock.
        entry.interestedThreads = 2;
        entry.lock.lock();
        entry.lock.lock();
        ((Map) locks.target).put("key", entry);
        // The first release leaves one interested thread, so the entry stays in the table.
        locks.releaseLock("key");
        assertSame(entry, ((Map) locks.target).get("key"));
        // The second release brings the count to zero, so the entry leaves the table and is handed
        // to the removal listener kept in holder.
        locks.releaseLock("key");
        assertNull(((Map) locks.target).get("key"));
        assertTrue(((EntryRemovalListener) locks.holder).items.contains(entry));
        assertTrue(entry.lock.tryLock());
        LockEntry idle = new LockEntry();
        ((Map) locks.target).put("idle", idle);
        // An entry that nobody holds, with interestedThreads still 0, cannot be released and
        // throws IllegalStateException.
        assertThrows(IllegalStateException.class, () -> locks.releaseLock("idle"));
    }

    @Test
    public void digestsArePooledAndCached() {
        TagSetTask digests = new TagSetTask(9);
        int[] updates = {0};
        // The key writes its bytes into the digest and counts how often it is asked to do so.
        encoder.CacheKey key = digest -> { updates[0]++; digest.update("abc".getBytes()); };
        String hex = "ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad";
        // This is the hex form of the digest over the bytes the key wrote. The second call answers
        // from the cache, which is why updates stays at 1.
        assertEquals(hex, digests.getOrComputeDigest(key));
        assertEquals(hex, digests.getOrComputeDigest(key));
        assertEquals(1, updates[0]);
        // After use, the digest object is back in the pool, which holds one entry.
        assertEquals(1, ((CacheBuilder) digests.holder).pool.size);
        // computeDigest rethrows the key's exception, and afterwards the pool still holds exactly
        // one digest, neither lost nor doubled.
        assertThrows(IllegalStateException.class, () -> digests.computeDigest(digest -> { throw new IllegalStateException(); }));
        assertEquals(1, ((CacheBuilder) digests.holder).pool.size);
    }

    /** Keeps the sample size of the last full decode. */
    @Implements(BitmapFactory.class)
    public static class SampledDecode extends ShadowBitmapFactory {
        static int sampleSize;

        @Implementation
        protected static Bitmap decodeFile(String path, BitmapFactory.Options options) {
            // A bounds-only decode carries no pixels, so only the sample size of the real decode
            // is kept.
            if (options != null && !options.inJustDecodeBounds) {
                sampleSize = options.inSampleSize;
            }
            return ShadowBitmapFactory.decodeFile(path, options);
        }
    }

    @Test
    @Config(shadows = SampledDecode.class)
    public void resizeScalesIntoCacheAndCopiesExif() throws Exception {
        File source = new File(context.getCacheDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(source)) {
            bitmap(400, 300).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ExifInterface exif = new ExifInterface(source.getPath());
        exif.setAttribute("Make", "Acme");
        exif.saveAttributes();
        TagSetTask resizer = new TagSetTask(context, 0, new ExifCopier());
        // A bound of 100 on the 400-pixel side gives a sample size of 400 / 100 = 4 and an output
        // of 100x75, which keeps the 4:3 ratio. The output file is the source name with a scaled_
        // prefix, placed in the cache dir.
        String scaled = resizer.resizeImage(source.getPath(), 100.0, null, 80);
        assertEquals(4, SampledDecode.sampleSize);
        assertEquals(new File(context.getCacheDir(), "scaled_photo.jpg").getPath(), scaled);
        Bitmap result = BitmapFactory.decodeFile(scaled);
        assertEquals(100, result.getWidth());
        assertEquals(75, result.getHeight());
        assertEquals("Acme", new ExifInterface(scaled).getAttribute("Make"));
        // With both bounds null, the same path object comes back and nothing is written.
        assertSame(source.getPath(), resizer.resizeImage(source.getPath(), null, null, 100));
        // From here on unreadable files decode to null, so the path of the missing file is
        // returned unchanged.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        String missing = new File(context.getCacheDir(), "missing.jpg").getPath();
        assertSame(missing, resizer.resizeImage(missing, 10.0, 10.0, 50));
    }

    @Test
    public void encodesDrawableThroughBitmapEncoderAndAllocatesArrays() {
        List<Object> encoded = new ArrayList<>();
        ResourceEncoder bitmapEncoder = new ResourceEncoder() {
            @Override public int getSize(EncodeOptions options) { return 1; }
            @Override public boolean encode(Object data, File file, EncodeOptions options) { encoded.add(data); return true; }
        };
        // A no-op pool; the test only checks that the wrapped resource keeps this instance.
        ArrayPool pool = bitmap -> { };
        TagSetTask drawableEncoder = new TagSetTask(pool, 0, bitmapEncoder);
        Bitmap bitmap = bitmap(4, 4);
        BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
        // The drawable's bitmap is wrapped in a BitmapResource that carries the pool and is handed
        // to the bitmap encoder, whose result and size are passed back.
        assertTrue(drawableEncoder.encode((engine.Resource) () -> drawable, new File(context.getCacheDir(), "out"), new EncodeOptions()));
        assertSame(bitmap, ((BitmapResource) encoded.get(0)).get());
        assertSame(pool, ((BitmapResource) encoded.get(0)).pool);
        assertEquals(1, drawableEncoder.getSize(new EncodeOptions()));

        byte[] pooled = new byte[32];
        // Given an allocator, newByteArray returns the array it supplies. With a null allocator it
        // creates a fresh array of the requested length.
        assertSame(pooled, new TagSetTask(null, 0, (bitmappool.ByteArrayAllocator) (size, type) -> pooled).newByteArray(32));
        assertEquals(8, new TagSetTask(null, 0, null).newByteArray(8).length);
    }
}
