package support;

import java.util.concurrent.ConcurrentLinkedQueue;

import executors.ExecutorSupplier;
import pools.DigestPool;
import pools.PoolFactory;
import removal.EntryRemovalListener;

/**
 * Pool that makes an item through its factory when empty and resets each item it takes back.
 */
public class CacheBuilder implements DigestPool {
    public int kind;
    public PoolFactory pool;
    public EntryRemovalListener factory;
    public ExecutorSupplier resetter;
    // the pending config generations and the queue's callback (MultiRoleHolder kind 25)
    public final ConcurrentLinkedQueue items = new ConcurrentLinkedQueue();
    public tasks.CallbackTask callback;

    public CacheBuilder() {
    }

    public CacheBuilder(PoolFactory pool, EntryRemovalListener factory, ExecutorSupplier resetter, int kind) {
        this.kind = kind;
        this.pool = pool;
        this.factory = factory;
        this.resetter = resetter;
    }

    @Override
    public Object acquire() {
        Object item = pool.acquire();
        // An empty pool makes a fresh item, so the pool being empty never yields null here.
        return item != null ? item : factory.create();
    }

    @Override
    public boolean release(Object item) {
        // The reset comes before the return to the pool, so stored items are reset; an item the
        // pool refuses is still reset.
        resetter.reset(item);
        return pool.release(item);
    }
}
