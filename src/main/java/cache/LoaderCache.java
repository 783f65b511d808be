package cache;

import java.util.HashMap;
import java.util.Map;

/**
 * Loaders cached per model class.
 */
public class LoaderCache {
    public final int kind;
    /**
     * The map is untyped, so readers must cast both keys and values.
     */
    public final Map map = new HashMap();

    public LoaderCache(int kind) {
        this.kind = kind;
    }
}
