package flow;

/**
 * Reply handed to a channel's message handler; as a messaging.Tracker it answers the same way.
 */
public interface Tracker extends messaging.Tracker {
    void accept(Object value);

    @Override
    default void onCancel(Object reply) {
        // Cancel replies go to accept, so both paths behave alike.
        accept(reply);
    }
}
