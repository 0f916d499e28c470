/*
 * Keeps loaded trees by id and drops the least recently used one as soon as the size goes over the
 * capacity.
 */
package bravarix;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The trees loaded last, up to a capacity.
 */
class ResolveCache extends LinkedHashMap<ObjectId2, TreeObject> {
    private final int capacity;

    ResolveCache(int capacity) {
        // Passing true selects access order, so each get moves its entry to the end and the eldest
        // entry is the least recently used.
        super(16, 0.75f, true);
        this.capacity = capacity;
    }

    @Override
    protected boolean removeEldestEntry(Map.Entry<ObjectId2, TreeObject> eldest) {
        return this.size() > this.capacity;
    }
}
