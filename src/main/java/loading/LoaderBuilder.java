package loading;

/**
 * Builds a registered loader; it may ask the factory for the loaders it delegates to.
 */
public interface LoaderBuilder {
    /**
     * Receives the factory so built loaders can fetch their delegates.
     */
    Loader build(LoaderFactory factory);
}
