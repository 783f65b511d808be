package settings;

/**
 * A read-only source of string settings.
 */
public interface ConfigSource {
    /**
     * defaultValue comes back when the key has no setting.
     */
    String getString(String key, String defaultValue);
}
