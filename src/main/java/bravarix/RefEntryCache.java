/*
 * Turns JGit Refs into RefEntry objects and remembers each result per Ref, resolving a symbolic
 * ref's target first. A ref chain with any link that has no object id gives null.
 */
package bravarix;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.jgit.lib.Ref;
import org.jetbrains.annotations.Nullable;

class RefEntryCache {
  private final Map<Ref, RefEntry> cache = new HashMap<>();

  @Nullable
  public RefEntry resolve(final Ref ref) {
    final RefEntry existing = this.cache.get(ref);
    if (existing != null) {
      return existing;
    }
    final Ref target = ref.getTarget();
    RefEntry targetEntry = null;
    // The check that target differs from ref stops a ref that targets itself from recursing
    // forever.
    if ((target != null) && target != ref) {
      final RefEntry resolved = this.resolve(target);
      if (resolved == null) {
        return null;
      }
      targetEntry = resolved;
    }
    final ObjectId2 objectId = (ObjectId2) ObjectIdUtil.asHashOrNull(ref.getObjectId());
    // A ref without an object id gives null and is not cached, so later calls try it again.
    if (objectId == null) {
      return null;
    }
    final ObjectId2 peeledId = (ObjectId2) ObjectIdUtil.asHashOrNull(ref.getPeeledObjectId());
    final RefEntry entry = new RefEntry(ref.getName(), ref.isSymbolic(), ref.isPeeled(), objectId, peeledId, targetEntry);
    // The key is the Ref object itself, so hits depend on Ref's own equality.
    this.cache.put(ref, entry);
    return entry;
  }
}
