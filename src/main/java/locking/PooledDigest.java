/*
 * Holds one MessageDigest, fixed at construction.
 */
package locking;

import java.security.MessageDigest;

public class PooledDigest {
    public final MessageDigest digest;

    public PooledDigest(MessageDigest digest) {
        this.digest = digest;
    }
}
