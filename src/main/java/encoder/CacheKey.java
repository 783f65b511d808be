package encoder;

import java.security.MessageDigest;

/**
 * A cache key that feeds its identity into a digest.
 */
public interface CacheKey {
    /**
     * Equal keys must feed equal bytes so their digests match.
     */
    void updateDigest(MessageDigest digest);
}
