/*
 * Decides whether sets of object ids match, given a repository.
 */
package bravarix;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

public interface ObjectSetFilter {
  /**
   * The default filter is a NoneTreeFilter.
   */
  ObjectSetFilter DEFAULT = new NoneTreeFilter();

  boolean matchesAll(@NotNull final Set<Commit> objects, @NotNull final GitRepository3 repo)
      throws GitException;

  boolean matches(@NotNull final Set<Commit> objects, final boolean tree, @NotNull final GitRepository3 repo)
      throws GitException;

  boolean matchesNone(@NotNull final Set<Commit> objects, @NotNull final GitRepository3 repo)
            throws GitException;

  static ObjectSetFilter inverse(@NotNull final ObjectSetFilter filter) {
    // Wraps the given filter in a NoTreesFilter.
    return new NoTreesFilter(filter);
  }

  /**
   * Stops at the first id that fetchBlob reports as missing; an empty set gives true.
   */
  static boolean allExist(@NotNull final Set<Commit> ids, @NotNull final GitRepository3 repo) throws GitException {
    for (final Commit objectId : ids) {
      if (!repo.fetchBlob(objectId, null)) {
        return false;
      }
    }
    return true;
  }
}
