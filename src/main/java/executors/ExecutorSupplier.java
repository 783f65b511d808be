package executors;

/**
 * Resets an item before it goes back to its pool.
 */
public interface ExecutorSupplier {
    /**
     * Called before the item is pooled, so reuse starts clean.
     */
    void reset(Object item);
}
