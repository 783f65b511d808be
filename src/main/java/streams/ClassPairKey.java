/*
 * Combines two classes into one key, equal only when both classes match.
 */
package streams;

/**
 * A model class with a resource class, as one map key.
 */
public final class ClassPairKey {
    public final Class model;
    public final Class resource;

    public ClassPairKey(Class model, Class resource) {
        this.model = model;
        this.resource = resource;
    }

    @Override
    public boolean equals(Object o) {
        // Class objects are unique per loaded class, so == is enough to compare them.
        return o instanceof ClassPairKey && ((ClassPairKey) o).model == model && ((ClassPairKey) o).resource == resource;
    }

    @Override
    public int hashCode() {
        // hashCode throws NullPointerException if either class is null; for example, model hash 7
        // and resource hash 3 give 7*31+3 = 220.
        return model.hashCode() * 31 + resource.hashCode();
    }

    @Override
    public String toString() {
        return "ClassPairKey{model=" + model + ", resource=" + resource + '}';
    }
}
