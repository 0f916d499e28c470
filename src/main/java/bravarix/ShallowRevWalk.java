package bravarix;

import org.eclipse.jgit.lib.ObjectReader;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.revwalk.RevWalk;

class ShallowRevWalk extends RevWalk {
  final ObjectStore repository;

  ShallowRevWalk(final ObjectStore repository, final ObjectReader reader) {
    super(reader);

    this.repository = repository;
  }

  public void initializeShallowCommits(final RevCommit commit) {

  }
}
