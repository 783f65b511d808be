package loading;

/**
 * A model loader.
 */
public interface Loader {
}
