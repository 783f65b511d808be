package encoder;

import java.io.File;

/**
 * Writes a resource to a cache file; getSize answers the encode strategy.
 */
public interface ResourceEncoder {
    int getSize(EncodeOptions options);

    /**
     * Writes data into file; the result reports whether it succeeded.
     */
    boolean encode(Object data, File file, EncodeOptions options);
}
