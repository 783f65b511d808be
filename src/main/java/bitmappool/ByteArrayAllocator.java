package bitmappool;

/**
 * Source of pooled arrays of the given size and type.
 */
public interface ByteArrayAllocator {
    /**
     * type is the array class wanted; the caller casts the returned Object.
     */
    Object get(int size, Class type);
}
