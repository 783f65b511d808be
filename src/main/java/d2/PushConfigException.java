package d2;

/**
 * The push client's setup is wrong (for example a manifest declaration).
 */
public class PushConfigException extends RuntimeException {
    /**
     * Unchecked, so setup checks can throw it from any call.
     */
    public PushConfigException(String message) {
        super(message);
    }
}
