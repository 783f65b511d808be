package replies;

import java.nio.ByteBuffer;

/**
 * Takes the encoded reply back to the sender; null means no answer.
 */
public interface ReplySink {
    /**
     * A null reply tells the sender there is no answer.
     */
    void reply(ByteBuffer reply);
}
