package collection;

import java.util.HashMap;

/**
 * Keyed map used for the font requests waiting on a key and for cached entries per class pair.
 */
public class PendingMap extends HashMap {
}
