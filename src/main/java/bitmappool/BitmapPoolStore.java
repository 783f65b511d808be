package bitmappool;

import java.util.ArrayDeque;
import java.util.Queue;

/**
 * Recycles the lookup keys of a bitmap pool.
 */
public class BitmapPoolStore {
    public final int kind;
    /**
     * Released keys wait in this queue; BitmapRequest.offer puts them back here for reuse.
     */
    public final Queue items = new ArrayDeque();

    public BitmapPoolStore(int kind) {
        this.kind = kind;
    }

    public Object createItem() {
        return new BitmapRequest(this);
    }
}
