package messaging;

/**
 * One-argument reply of a message channel: a config acknowledgement or a typed result.
 */
public interface Tracker {
    /**
     * The single reply callback; flow.Tracker routes it to accept.
     */
    void onCancel(Object reply);
}
