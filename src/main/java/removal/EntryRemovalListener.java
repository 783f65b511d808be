/*
 * Kind 28 holds released entries in a bounded deque, and kind 29 builds SHA-256 digests wrapped in
 * PooledDigest.
 */
package removal;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayDeque;

import locking.PooledDigest;

/**
 * Kind 28 keeps up to 10 released lock entries for reuse; kind 29 makes the SHA-256 digests that are pooled.
 */
public final class EntryRemovalListener {
    public final int kind;
    public final Object owner;
    public final ArrayDeque items = new ArrayDeque();

    public EntryRemovalListener(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    public void offer(Object entry) {
        // ArrayDeque is not thread-safe, so each offer locks on the deque.
        synchronized (items) {
            // Once 10 entries are held, further entries are not stored; they are simply not kept.
            if (items.size() < 10) {
                items.offer(entry);
            }
        }
    }

    public Object create() {
        try {
            return new PooledDigest(MessageDigest.getInstance("SHA-256"));
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }
}
