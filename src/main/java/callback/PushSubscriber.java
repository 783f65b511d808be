package callback;

/**
 * One-shot listener on the push event bus: it gets the next published token.
 */
public interface PushSubscriber {
    /**
     * This is called with the published token string, once for each subscription.
     */
    void invoke(String string);
}
