package pool;

import java.util.ArrayList;

/**
 * Node of a grouped linked map: one key with its values, linked to itself until placed.
 */
public final class LinkedEntry {
    public final Object key;
    public ArrayList values;
    /**
     * Self-links mark a node in no list yet; values starts null.
     */
    public LinkedEntry prev = this;
    public LinkedEntry next = this;

    public LinkedEntry(Object key) {
        this.key = key;
    }
}
