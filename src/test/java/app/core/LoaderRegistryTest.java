/*
 * Tests the loader registry in three parts. TagSetTask lists result classes across named buckets.
 * MultiRoleHolder builds, caches and shares model loaders from a LoaderFactory, and also caches
 * lists per pair of classes in a PendingMap.
 */
package app.core;

import static org.junit.Assert.*;

import app.media.TagSetTask;
import collection.PendingMap;
import loading.FactoryEntry;
import loading.Loader;
import loading.LoaderFactory;
import registry.InputModel;
import streams.ClassPairKey;

import java.util.*;

import org.junit.Test;

public class LoaderRegistryTest {
    @Test
    public void resultClassesAreListedOnceInRegistrationOrder() {
        TagSetTask registry = new TagSetTask(12);
        registry.getOrCreateList("first").add(new InputModel(CharSequence.class, Integer.class));
        registry.getOrCreateList("second").add(new InputModel(String.class, Long.class));
        registry.getOrCreateList("second").add(new InputModel(Object.class, Integer.class));
        registry.getOrCreateList("first").add(new InputModel(Integer.class, String.class));
        // An entry matches when its model class is String or a supertype of it and its result
        // class is a Number. Integer comes from bucket "first" and Long from "second", while the
        // later Object-to-Integer match adds no duplicate and Integer-to-String fails both checks.
        assertEquals(Arrays.asList(Integer.class, Long.class), registry.findImplementations(String.class, Number.class));
        // For Object only the entry whose model class is Object itself matches.
        assertEquals(Arrays.asList(Integer.class), registry.findImplementations(Object.class, Object.class));
    }

    @Test
    public void loadersAreBuiltOnceWithoutRecursionAndCached() {
        MultiRoleHolder holder = new MultiRoleHolder((support.CacheBuilder) null);
        LoaderFactory factory = (LoaderFactory) holder.primary;
        List<String> built = new ArrayList<>();
        boolean[] fail = {true};
        factory.entries.add(new FactoryEntry(CharSequence.class, Integer.class, f -> {
            built.add("chars");
            // The factory asks for loaders of another class while it is being built, so a nested
            // request must work during a build.
            holder.getModelLoaders(Comparable.class);
            if (fail[0]) {
                throw new IllegalStateException("broken");
            }
            return new Loader() { };
        }));
        factory.entries.add(new FactoryEntry(Comparable.class, Long.class, f -> {
            built.add("comparable");
            return new Loader() { };
        }));
        // The failing build passes its exception on and leaves factory.alreadyUsed empty, so a
        // later request can build again.
        assertThrows(IllegalStateException.class, () -> holder.getModelLoaders(String.class));
        assertEquals(Arrays.asList("chars", "comparable"), built);
        assertTrue(factory.alreadyUsed.isEmpty());
        fail[0] = false;
        built.clear();
        List loaders = holder.getModelLoaders(String.class);
        assertEquals(Arrays.asList("chars", "comparable"), built);
        assertEquals(2, loaders.size());
        // A second request returns the same list without running any factory, and the list refuses
        // changes.
        assertSame(loaders, holder.getModelLoaders(String.class));
        assertEquals(2, built.size());
        assertThrows(UnsupportedOperationException.class, () -> loaders.clear());
        // getLoaders lists the result classes of the matching entries in entry order.
        assertEquals(Arrays.asList(Integer.class, Long.class), holder.getLoaders(String.class));
    }

    @Test
    public void concurrentFirstRequestsShareOneBuild() throws Exception {
        MultiRoleHolder holder = new MultiRoleHolder((support.CacheBuilder) null);
        Thread[] second = new Thread[1];
        List<List> secondLoaders = new ArrayList<>();
        ((LoaderFactory) holder.primary).entries.add(new FactoryEntry(String.class, Integer.class, f -> {
            if (second[0] == null) {
                second[0] = new Thread(() -> secondLoaders.add(holder.getModelLoaders(String.class)));
                second[0].start();
                // The first build starts a second request for String and waits until that thread
                // blocks or ends, so the two requests overlap.
                while (second[0].isAlive() && second[0].getState() != Thread.State.BLOCKED) {
                    Thread.yield();
                }
            }
            return new Loader() { };
        }));
        List first = holder.getModelLoaders(String.class);
        second[0].join();
        // The blocked request receives a list equal to the first instead of starting its own
        // build.
        assertEquals(Collections.singletonList(first), secondLoaders);
    }

    @Test
    public void entriesAreCachedPerModelAndResourcePair() {
        MultiRoleHolder cache = new MultiRoleHolder(12);
        List<Object> strings = Collections.singletonList("a");
        List<Object> numbers = Collections.singletonList(1);
        cache.cacheEntries(String.class, String.class, strings);
        cache.cacheEntries(String.class, Integer.class, numbers);
        PendingMap map = (PendingMap) cache.secondary;
        // Lookups use fresh ClassPairKey objects, so keys compare by their two classes; the same
        // model with another resource class keeps its own list.
        assertSame(strings, map.get(new ClassPairKey(String.class, String.class)));
        assertSame(numbers, map.get(new ClassPairKey(String.class, Integer.class)));
    }
}
