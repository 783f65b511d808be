package messaging;

import java.nio.ByteBuffer;

/**
 * Receives the raw bytes sent on a named channel, with the sink for the binary reply.
 */
public interface MessageReceiver {
    /**
     * The message holds undecoded bytes; answers go back through reply.
     */
    void onMessage(ByteBuffer message, replies.ReplySink reply);
}
