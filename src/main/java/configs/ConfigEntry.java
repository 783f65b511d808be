package configs;

/**
 * One configuration generation sent to the other side, queued until it is acknowledged.
 */
public class ConfigEntry {
    /**
     * The generation tells which sent configuration an acknowledgement belongs to.
     */
    public final int generation;

    public ConfigEntry(int generation) {
        this.generation = generation;
    }
}
