package o6;

/**
 * A request waiting for its result: sendTask sends it, resultTask reports resultCode to listener.
 */
public class PendingRequest {
    public final PushActionListener listener;
    public Runnable resultTask;
    public Runnable sendTask;
    /**
     * The code resultTask hands to listener; 0 means done.
     */
    public int resultCode;

    public PendingRequest(PushActionListener listener) {
        this.listener = listener;
    }
}
