package plugin;

/**
 * Result of a typed plugin call.
 */
public interface PluginCallback {
    /**
     * success carries the call's result; onError carries the failure raised instead.
     */
    void success(Object result);

    void onError(RuntimeException error);
}
