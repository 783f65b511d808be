package engine;

/**
 * A decoded resource.
 */
public interface Resource {
    /**
     * Returns the decoded object this resource holds.
     */
    Object get();
}
