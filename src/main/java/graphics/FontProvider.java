/*
 * Picks the entry closest to the requested style, copies its content to a uniquely named cache
 * file, builds the typeface from that file, and deletes the file on every path.
 */
package graphics;

import android.content.Context;
import android.graphics.Typeface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import app.fonts.Entry;

/**
 * Builds a typeface from the provider's font file that best fits the style, copied to a temporary file.
 */
public class FontProvider {
    public static final FontProvider instance = new FontProvider();

    public Typeface resolveTypeface(Context context, Entry[] entries, int style) {
        int weight = (style & Typeface.BOLD) == 0 ? 400 : 700;
        boolean italic = (style & Typeface.ITALIC) != 0;
        Entry best = null;
        int bestScore = Integer.MAX_VALUE;
        for (Entry entry : entries) {
            // Weight difference dominates italic: for bold, weight 700 scores 0 or 1, and weight
            // 400 scores at least 600.
            int score = Math.abs(entry.weight - weight) * 2 + (entry.italic == italic ? 0 : 1);
            if (score < bestScore) {
                best = entry;
                bestScore = score;
            }
        }
        // The thread id and the nano time keep concurrent calls from sharing a file.
        File file = new File(context.getCacheDir(), ".font" + Thread.currentThread().getId() + "-" + System.nanoTime());
        try (InputStream in = context.getContentResolver().openInputStream(best.uri); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            // The stream is closed before reading the file so all bytes are flushed;
            // try-with-resources closing it again does no harm.
            out.close();
            return Typeface.createFromFile(file);
        } catch (IOException | RuntimeException e) {
            // With empty entries best stays null, and the NullPointerException this causes is
            // caught here, so null is returned then too.
            return null;
        } finally {
            file.delete();
        }
    }
}
