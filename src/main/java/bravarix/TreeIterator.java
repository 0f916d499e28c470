/*
 * Walks the entries of one tree at a time. resetTo opens a tree through the object source, loads
 * it into a TreeCursor and then steps the cursor, while the accessors read the cursor's current
 * entry. A missing tree is retried once, but only when the repository's filter matches its id.
 */
package bravarix;

import java.io.IOException;
import java.util.Collections;

import org.jetbrains.annotations.NotNull;

class TreeIterator implements RepositoryFileSystem {
  private final TreeCursor entries;
  private final ObjectSource treeSource;
  @NotNull
  private final GitRepository3 repository;
  @NotNull
  private final VoidAction lock;

  public TreeIterator(@NotNull final ObjectSource treeSource, @NotNull final GitRepository3 repository, @NotNull final VoidAction lock) {
    this.entries = new TreeCursor(16);
    this.treeSource = treeSource;
    this.repository = repository;
    this.lock = lock;
  }

  /**
   * Runs the lock first, loads the tree and then calls advance on the cursor until it returns
   * false. Every failure reaches the caller as GitRuntimeException, with the original error kept
   * in its cause chain.
   */
  @Override
  public void resetTo(@NotNull final ObjectId2 objectId) throws GitRuntimeException {
    this.lock.run();
    try {
      try {
        final TreeObject tree = (TreeObject) treeSource.open(objectId, ObjectType.tree);
        this.entries.load(tree);
      } catch (MissingObjectError e) {
        try {
          // The filter is asked about this single id with the tree flag set. Only a true answer
          // leads to a second open attempt, and a second miss propagates from that attempt.
          if (this.repository.getFilter().matches(Collections.singleton(objectId), true, this.repository)) {
            final TreeObject tree = (TreeObject) treeSource.open(objectId, ObjectType.tree);
            this.entries.load(tree);
          } else {
            throw new GitRuntimeException(e);
          }
        } catch (GitRuntimeException e2) {
          // The error is wrapped in IOException so the outer catch turns it back into a
          // GitRuntimeException.
          throw new IOException(e2);
        }
      }
    } catch(IOException e) {
      throw new GitRuntimeException(e);
    }
    while (this.entries.advance()) ;
  }

  @Override
  public boolean eof() {
    return this.entries.isEof();
  }

  /**
   * Calls advance on the cursor repeatedly until it returns false, the same loop resetTo runs
   * after loading.
   */
  @Override
  public void advance() {
    while (this.entries.advance()) ;
  }

  @Override
  public String getPath() {
    return this.entries.getPathString();
  }

  @NotNull
  @Override
  public ObjectId2 getObjectId() {
    return this.entries.getObjectId();
  }

  @NotNull
  @Override
  public RepoCache getFileType() {
    return this.entries.getFileType();
  }
}
