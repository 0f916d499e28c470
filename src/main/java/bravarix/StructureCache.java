/*
 * Keeps up to 16 finished blame results in a least-recently-used map. The map is keyed by the
 * request's root and revision, the whitespace and move options, and the encoding. find and put are
 * synchronized on the cache, so threads can share it.
 */
package bravarix;

import java.nio.charset.Charset;
import java.util.LinkedHashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The finished blames of the last files, by file, revision, options and encoding.
 */
public class StructureCache {
    private static final int SIZE = 16;

    /**
     * Access order (the true flag) moves every looked-up or replaced entry to the end. After each
     * put, the eldest entry is dropped once the size exceeds SIZE, so a 17th distinct key evicts
     * the least recently used.
     */
    private final Map<ContentKey, NameEmailKey<BlameStructure, BlameData>> entries = new LinkedHashMap<>(SIZE, 0.75f, true) {
        @Override
        protected boolean removeEldestEntry(Map.Entry eldest) {
            return size() > SIZE;
        }
    };

    @Nullable
    public synchronized NameEmailKey<BlameStructure, BlameData> find(@NotNull BlameRequest request, boolean ignoreWhitespace, boolean detectMoves, @NotNull Charset encoding, @Nullable DialogParent context) {
        // Returns null for a key never stored or already evicted.
        return entries.get(new Key(request, ignoreWhitespace, detectMoves, encoding));
    }

    public synchronized void put(@NotNull BlameRequest request, boolean ignoreWhitespace, boolean detectMoves, @NotNull Charset encoding, @NotNull BlameStructure structure, @NotNull BlameData data) {
        entries.put(new Key(request, ignoreWhitespace, detectMoves, encoding), new NameEmailKey<>(structure, data));
    }

    private static final class Key extends ContentKey {
        Key(BlameRequest request, boolean ignoreWhitespace, boolean detectMoves, Charset encoding) {
            // The two false flags are fixed, so entries differ only in root, revision, the two
            // options and the encoding.
            super(request.getRoot(), request.getRevision(), ignoreWhitespace, detectMoves, false, false, encoding);
        }
    }
}
