package encoder;

import java.util.HashMap;

/**
 * Options handed to an encoder.
 */
public class EncodeOptions extends HashMap {
}
