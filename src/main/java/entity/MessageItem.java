package entity;

/**
 * A pass-through message; state 0 is live, 1 expired.
 */
public class MessageItem {
    public long messageId;
    public int state;
    public int targetType;
    public String content;

    /** The text the command's signature covers. */
    public String getSignature() {
        // The whole content is what the signature is checked against.
        return content;
    }
}
