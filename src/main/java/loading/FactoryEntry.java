package loading;

/**
 * One registration: the model class, the data class it loads and the loader's builder.
 */
public class FactoryEntry {
    public final Class modelClass;
    public final Class dataClass;
    /**
     * Called with the LoaderFactory, so it can ask for delegate loaders.
     */
    public final LoaderBuilder factory;

    public FactoryEntry(Class modelClass, Class dataClass, LoaderBuilder factory) {
        this.modelClass = modelClass;
        this.dataClass = dataClass;
        this.factory = factory;
    }
}
