/*
 * Reads from the wrapped stream through buffer, where bytes from pos to count are still unread.
 * While a mark is set, the bytes from markPos on are kept until the reader moves markLimit or more
 * past it, so reset can rewind to them. A refill happens only once the buffered bytes run out.
 */
package decoding;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

/**
 * Buffered stream whose buffer grows up to the mark limit, so reset can return to the mark.
 */
public class BufferedStream extends FilterInputStream {
    public byte[] buffer;
    public int markLimit;
    public int count;
    public int pos;
    /**
     * -1 means no usable mark, and reset then throws.
     */
    public int markPos = -1;

    public BufferedStream(InputStream in, int size) {
        super(in);
        buffer = new byte[size];
    }

    /**
     * Drops, shifts or grows the buffer, then reads once into its free tail; false at end of
     * stream.
     */
    private boolean fill() throws IOException {
        // For example, with mark at 0 and limit 4, reaching pos 4 discards the buffer and the
        // mark.
        if (markPos == -1 || pos - markPos >= markLimit) {
            markPos = -1;
            pos = count = 0;
        } else if (pos == buffer.length) {
            // The bytes before the mark are no longer needed, so the marked bytes move to index 0
            // to free room without growing.
            if (markPos > 0) {
                System.arraycopy(buffer, markPos, buffer, 0, count - markPos);
                pos -= markPos;
                count -= markPos;
                markPos = 0;
            } else {
                // The mark is at 0 and the whole buffer is marked, so the buffer doubles, up to
                // markLimit.
                buffer = Arrays.copyOf(buffer, Math.min(buffer.length * 2, markLimit));
            }
        }
        int n = in.read(buffer, pos, buffer.length - pos);
        if (n > 0) {
            // count moves only when bytes arrive, so at end of stream the buffered bytes stay
            // readable.
            count = pos + n;
        }
        return n > 0;
    }

    @Override
    public synchronized int read() throws IOException {
        return pos < count || fill() ? buffer[pos++] & 0xff : -1;
    }

    @Override
    public synchronized int read(byte[] b, int off, int len) throws IOException {
        if (len == 0) {
            return 0;
        }
        if (pos >= count && !fill()) {
            return -1;
        }
        // This returns only what is buffered after at most one refill, so it can be fewer than len
        // while the stream has more.
        int n = Math.min(len, count - pos);
        System.arraycopy(buffer, pos, b, off, n);
        pos += n;
        return n;
    }

    @Override
    public synchronized long skip(long n) throws IOException {
        long skipped = 0;
        // Skipping goes through read, so skipped bytes stay buffered and a reset can still reach
        // them.
        while (skipped < n && read() != -1) {
            skipped++;
        }
        return skipped;
    }

    @Override
    public synchronized int available() throws IOException {
        return count - pos + in.available();
    }

    @Override
    public synchronized void mark(int limit) {
        // The limit only grows, so an earlier larger limit is kept.
        markLimit = Math.max(markLimit, limit);
        markPos = pos;
    }

    @Override
    public boolean markSupported() {
        return true;
    }

    @Override
    public synchronized void reset() throws IOException {
        if (markPos == -1) {
            throw new IOException("Mark has been invalidated, pos: " + pos + " markLimit: " + markLimit);
        }
        pos = markPos;
    }
}
