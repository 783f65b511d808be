/*
 * Wraps a list of loaders, stored as given.
 */
package loading;

import java.util.List;

public class CacheEntry {
    public final List loaders;

    public CacheEntry(List loaders) {
        this.loaders = loaders;
    }
}
