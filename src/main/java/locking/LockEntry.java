package locking;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * A per-key write lock with the count of threads that hold or wait for it.
 */
public class LockEntry {
    public final Lock lock = new ReentrantLock();
    /**
     * Plain int: updates need outside synchronization.
     */
    public int interestedThreads;
}
