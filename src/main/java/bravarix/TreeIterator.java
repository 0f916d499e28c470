package bravarix;

import java.io.IOException;
import java.util.Collections;

import org.jetbrains.annotations.NotNull;

class TreeIterator implements TreeCursor {
  private final EntryStack entries;
  private final TreeSource treeSource;
  @NotNull
  private final Repository repository;
  @NotNull
  private final RenameRunner lock;

  public TreeIterator(@NotNull final TreeSource treeSource, @NotNull final Repository repository, @NotNull final RenameRunner lock) {
    this.entries = new EntryStack();
    this.treeSource = treeSource;
    this.repository = repository;
    this.lock = lock;
  }

  @Override
  public void enter(@NotNull final ObjectId2 objectId) throws GitRuntimeException {
    this.lock.run();
    try {
      try {
        final TreeObject tree = (TreeObject) treeSource.open(objectId, ObjectType.tree);
        this.entries.push(tree);
      } catch (MissingObjectError e) {
        try {
          if (this.repository.getFilter().matches(Collections.singleton(objectId), true, this.repository)) {
            final TreeObject tree = (TreeObject) treeSource.open(objectId, ObjectType.tree);
            this.entries.push(tree);
          } else {
            throw new GitRuntimeException(e);
          }
        } catch (GitRuntimeException e2) {
          throw new IOException(e2);
        }
      }
    } catch(IOException e) {
      throw new GitRuntimeException(e);
    }
    this.entries.reset();
  }

  @Override
  public boolean eof() {
    return this.entries.isEof();
  }

  @Override
  public void reset() {
    this.entries.reset();
  }

  @Override
  public String getPath() {
    return this.entries.getPath();
  }

  @NotNull
  @Override
  public ObjectId2 getObjectId() {
    final ObjectId2 objectId2 = this.entries.getObjectId();
    return objectId2;
  }

  @NotNull
  @Override
  public RepoCache getEntryMode() {
    final RepoCache mode = this.entries.getCache();
    return mode;
  }
}
