package pools;

/**
 * Acquire and release of pooled objects.
 */
public interface DigestPool {
    Object acquire();

    /**
     * False means the pool did not keep the item.
     */
    boolean release(Object item);
}
