package o6;

/**
 * Told the state of a turn-on request: 0 done, otherwise the failure code.
 */
public interface PushActionListener {
    /**
     * Zero reports success; any other value is a failure code.
     */
    void onStateChanged(int i);
}
