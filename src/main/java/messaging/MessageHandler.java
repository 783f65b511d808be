package messaging;

/**
 * Application handler of a channel's decoded messages; it answers through reply.
 */
public interface MessageHandler {
    /**
     * The message is already decoded; answer through reply.
     */
    void handle(Object message, flow.Tracker reply);
}
