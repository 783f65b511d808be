package channel;

/**
 * Result of a method call: a value, or an error code with its message and details.
 */
public interface SuccessCallback {
    void success(Object result);

    /**
     * code and message are strings, while details can carry any object.
     */
    void error(String code, String message, Object details);
}
