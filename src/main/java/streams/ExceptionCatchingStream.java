/*
 * Reads pass through to the wrapped stream; a failed read answers -1 and keeps the IOException.
 */
package streams;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Stream that records a read's IOException and answers end of stream instead of throwing.
 */
public class ExceptionCatchingStream extends FilterInputStream {
    /**
     * The field holds the latest failure and is never cleared. Callers check it after reading to
     * tell a real end of stream from a failed read.
     */
    public IOException exception;

    public ExceptionCatchingStream(InputStream in) {
        super(in);
    }

    @Override
    public int read() {
        try {
            return super.read();
        } catch (IOException e) {
            exception = e;
            // -1 is the end-of-stream marker, so a reader stops at this point as if the data had
            // ended.
            return -1;
        }
    }

    @Override
    public int read(byte[] b, int off, int len) {
        try {
            return super.read(b, off, len);
        } catch (IOException e) {
            exception = e;
            return -1;
        }
    }
}
