package tasks;

/**
 * Callback of a config queue, pointing back at its owner.
 */
public class CallbackTask {
    public final int kind;
    public final Object owner;

    public CallbackTask(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }
}
