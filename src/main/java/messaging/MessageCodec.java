package messaging;

import java.nio.ByteBuffer;

/**
 * Turns channel bytes into messages and answers back into bytes.
 */
public interface MessageCodec {
    Object decodeMessage(ByteBuffer message);

    /**
     * Inverse of decodeMessage: turns an answer into bytes to send.
     */
    ByteBuffer transform(Object value);
}
