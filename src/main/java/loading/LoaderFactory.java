/*
 * Keeps the registered entries in order and answers which data classes a model class can load
 * into.
 */
package loading;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import support.CacheBuilder;

/**
 * Registry of loader builders in registration order; alreadyUsed marks the entries being built.
 */
public class LoaderFactory {
    public final CacheBuilder pool;
    public final ArrayList<FactoryEntry> entries = new ArrayList<>();
    public final Set alreadyUsed = new HashSet();

    public LoaderFactory(CacheBuilder pool) {
        this.pool = pool;
    }

    public synchronized ArrayList getDataClasses(Class modelClass) {
        ArrayList result = new ArrayList();
        for (FactoryEntry entry : entries) {
            // An entry matches when its model class is the given class or a supertype of it.
            // Repeated data classes are kept once, in first-registration order, so entries for
            // Object and String, both to File, give File once for String.
            if (!result.contains(entry.dataClass) && entry.modelClass.isAssignableFrom(modelClass)) {
                result.add(entry.dataClass);
            }
        }
        return result;
    }
}
