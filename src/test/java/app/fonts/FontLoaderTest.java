/*
 * Exercises FontLoader against a Robolectric content provider that serves rows from the static
 * rows table and counts its queries. The provider's package is installed under a signature that
 * matches the request's certificate bytes. Synchronous loadFont calls check the status codes and
 * the per-key Typeface cache. The asynchronous tests seed FontLoader.pending with two waiters, run
 * a MapSender job on FontLoader.executor, then idle the main looper so the results reach the
 * TypefaceListener that records into heard. Each load uses its own cache key, because a cached
 * entry would answer without reaching the provider.
 */
package app.fonts;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.*;
import android.content.pm.*;
import android.database.*;
import android.graphics.*;
import android.net.Uri;
import android.os.*;

import app.media.TagSetTask;
import fontcallback.RequestModel;
import fontcallback.TypefaceListener;
import fontrequest.FontRequest;

import java.io.*;
import java.util.*;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FontLoaderTest {
    /**
     * Static because Robolectric builds Provider itself, so setup and assertions can reach its
     * data and query count only through these fields.
     */
    static Object[][] rows;
    static int queries;
    final Context context = RuntimeEnvironment.getApplication();
    /**
     * The {9, 9} bytes equal the signature installed for com.fonts in installProvider; the -2 case
     * swaps in {1} to break that match.
     */
    final List<List<byte[]>> certificates = Arrays.asList(Arrays.asList(new byte[]{9, 9}));
    final FontRequest request = new FontRequest("fonts.test", "com.fonts", "name=Roboto", certificates);
    final List<Object> heard = new ArrayList<>();

    public static class Provider extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            queries++;
            // Each rows entry follows this column order: id, file id, weight, italic flag and
            // result code. The row {1, 7, 400, 0, 0} is file 7 at weight 400, upright, with result
            // 0.
            MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "file_id", "font_weight", "font_italic", "result_code"});
            for (Object[] row : rows) cursor.addRow(row);
            return cursor;
        }
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void installProvider() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.fonts";
        info.signatures = new Signature[]{new Signature(new byte[]{9, 9})};
        info.providers = new ProviderInfo[]{new ProviderInfo()};
        info.providers[0].authority = "fonts.test";
        info.providers[0].packageName = "com.fonts";
        shadowOf(context.getPackageManager()).installPackage(info);
        Robolectric.setupContentProvider(Provider.class, "fonts.test");
        // File id 7 resolves to this URI, which yields a one-byte stream for the font data.
        shadowOf(context.getContentResolver()).registerInputStreamSupplier(Uri.parse("content://fonts.test/file/7"), () -> new ByteArrayInputStream(new byte[]{1}));
        // Reset before every test, because the status tests change rows and the cache test counts
        // queries from zero.
        rows = new Object[][]{{1, 7, 400, 0, 0}};
        queries = 0;
    }

    @Test
    public void loadsTypefaceThenServesItFromCache() {
        DecodeRequest first = FontLoader.loadFont("Roboto-load", context, request, Typeface.BOLD);
        assertEquals(0, first.type);
        assertTrue(first.arg instanceof Typeface);
        // The second call asks for style 0, yet it gets the same Typeface and queries stays at 1,
        // so the cache is keyed by the name alone.
        assertSame(first.arg, FontLoader.loadFont("Roboto-load", context, request, 0).arg);
        assertEquals(1, queries);
    }

    @Test
    public void failuresAnswerTheirStatus() {
        // An authority with no installed provider gives -1, and the next line's mismatched
        // certificate gives -2.
        assertEquals(-1, FontLoader.loadFont("a", context, new FontRequest("none", "com.fonts", "q", certificates), 0).type);
        assertEquals(-2, FontLoader.loadFont("c", context, new FontRequest("fonts.test", "com.fonts", "q", Arrays.asList(Arrays.asList(new byte[]{1}))), 0).type);
        // A query that returns no rows gives 1.
        rows = new Object[0][];
        assertEquals(1, FontLoader.loadFont("d", context, request, 0).type);
        // The second row's result code 3 wins over the first row's 0 and is returned as it is.
        rows = new Object[][]{{1, 7, 400, 0, 0}, {2, 7, 400, 0, 3}};
        assertEquals(3, FontLoader.loadFont("e", context, request, 0).type);
        // A negative result code such as -4 is not passed through; it comes back as -3.
        rows = new Object[][]{{1, 7, 400, 0, -4}};
        assertEquals(-3, FontLoader.loadFont("f", context, request, 0).type);
        // With last argument 1 the callable answers -3 without touching the null context. With 0
        // the null context surfaces as a NullPointerException.
        assertEquals(-3, ((DecodeRequest) new FontLoadCallable("g", null, request, 0, 1).call()).type);
        assertThrows(NullPointerException.class, () -> new FontLoadCallable("g", null, request, 0, 0).call());
    }

    TagSetTask reader() {
        RequestModel model = new RequestModel(new TypefaceListener() {
            @Override public void onTypefaceRetrieved(Typeface typeface) { heard.add(typeface); }
            @Override public void onTypefaceRequestFailed(int reason) { heard.add(reason); }
        });
        return new TagSetTask(model, 0, new Handler(Looper.getMainLooper()));
    }

    /**
     * Waiting on a later job, whose thread must be named fonts-androidx, relies on the executor
     * running its jobs in order, so the MapSender job has finished by then. Idling the main looper
     * then delivers what that job posted.
     */
    void runOnFontExecutor(Callable callable, String key) throws Exception {
        FontLoader.pending.put(key, new ArrayList<>(Arrays.asList(new ResultCallback(0, reader()), new ResultCallback(0, reader()))));
        FontLoader.executor.execute(new MapSender(new Handler(Looper.getMainLooper()), callable, new ResultCallback(1, key), 2));
        assertEquals("fonts-androidx", FontLoader.executor.submit(() -> Thread.currentThread().getName()).get());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void everyWaiterHearsTheTypefaceOnce() throws Exception {
        runOnFontExecutor(new FontLoadCallable("Roboto-async", context, request, 0, 0), "async");
        assertEquals(2, heard.size());
        assertTrue(heard.get(0) instanceof Typeface);
        assertSame(heard.get(0), heard.get(1));
        // Delivery removes the pending entry, so the late -3 below finds no waiters and heard
        // stays at two.
        assertNull(FontLoader.pending.get("async"));
        new ResultCallback(1, "async").accept(new DecodeRequest(-3));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, heard.size());
    }

    @Test
    public void failuresReachTheListenerThroughUpdateTask() throws Exception {
        // A callable that throws reaches each of the two waiters as reason -3.
        runOnFontExecutor(() -> { throw new IllegalStateException(); }, "broken");
        assertEquals(Arrays.asList(-3, -3), heard);
        // A DecodeRequest dispatched straight to a listener-role TagSetTask reports its code, 1,
        // as the failure reason.
        reader().dispatchMessage(new DecodeRequest(1));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, heard.get(2));
    }
}
