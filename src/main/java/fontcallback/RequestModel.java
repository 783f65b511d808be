package fontcallback;

/**
 * A font request's callback holder.
 */
public class RequestModel {
    /**
     * Mutable, so the listener can be replaced or cleared later.
     */
    public TypefaceListener listener;

    public RequestModel(TypefaceListener listener) {
        this.listener = listener;
    }
}
