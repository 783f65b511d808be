package pool;

/**
 * A pooled lookup key; offer() hands it back to its pool when it isn't stored.
 */
public interface BitmapPoolItem {
    /**
     * Call only once the key is no longer stored.
     */
    void offer();
}
