/*
 * A RevWalk whose reader reports no shallow commits and otherwise hands everything to the given
 * reader.
 */
package bravarix;

import java.util.Collections;
import java.util.Set;

import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.ObjectReader;
import org.eclipse.jgit.revwalk.RevWalk;

class ShallowRevWalk extends RevWalk {
  final JGitRepository repository;

  ShallowRevWalk(final JGitRepository repository, final ObjectReader reader) {
    // the reader hides the shallow commits, so they keep their parents
    super(new ObjectReader.Filter() {
      @Override
      protected ObjectReader delegate() {
        return reader;
      }

      @Override
      public Set<ObjectId> getShallowCommits() {
        // An empty set is returned on every call, whatever the wrapped reader reports.
        return Collections.emptySet();
      }
    });

    this.repository = repository;
  }
}
