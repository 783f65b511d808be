/*
 * Keeps released objects in an array used as a stack. acquire pops the most recent one, release
 * pushes one back, and both hold the pool's lock.
 */
package pools;

/**
 * Fixed-size synchronized pool.
 */
public class PoolFactory {
    public final Object[] items;
    public int size;

    public PoolFactory(int maxSize) {
        items = new Object[maxSize];
    }

    public synchronized Object acquire() {
        if (size == 0) {
            return null;
        }
        // Nulling the popped slot means the array references only the items below size.
        Object item = items[--size];
        items[size] = null;
        return item;
    }

    public synchronized boolean release(Object item) {
        for (int i = 0; i < size; i++) {
            if (items[i] == item) {
                // The check is by identity and scans every pooled item, so releasing the same
                // object twice throws instead of filling two slots.
                throw new IllegalStateException("Already in the pool!");
            }
        }
        if (size == items.length) {
            return false;
        }
        items[size++] = item;
        return true;
    }
}
