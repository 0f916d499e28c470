/*
 * Serves ObjectDatabase2 from a GitRepository's filtered object source. Sizes come from whatever
 * kind of object opens, objects are opened as blobs through openBlob, and there is no cache to
 * clear.
 */
package bravarix;

import java.io.IOException;

class RepoObjectSource implements ObjectDatabase2 {
  final GitRepository repository;

  RepoObjectSource(final GitRepository repository) {
    this.repository = repository;
  }

  @Override
  public long getObjectSize(final ObjectId2 objectId, final int type) throws IOException {
    try {
      // The object is opened without a type, so the size lookup works for blobs and trees alike.
      final RawObject raw = repository.objects.open(objectId, null);
      if (raw instanceof ObjectLoader2) {
        final ObjectLoader2 loader = (ObjectLoader2) raw;
        return loader.getSize();
      }
      if (raw instanceof TreeObject) {
        final TreeObject tree = (TreeObject) raw;
        // A tree's size is the length of its raw bytes.
        return tree.getBytes().length;
      }
      // Any other kind of object reports size 0.
      return 0;
    } catch(MissingObjectError e) {
      throw e;
    } catch(GitRuntimeException e) {
      throw new IOException(e);
    }
  }

  @Override
  public ObjectValue openObject(final ObjectId2 objectId, final int type) throws MissingObjectError, IOException {
    try {
      // The type argument does not take part here; every object is opened as a blob.
      return repository.openBlob(objectId);
    } catch(MissingObjectError e) {
      throw e;
    } catch(GitRuntimeException e) {
      throw new IOException(e);
    }
  }

  @Override
  public void clearCache() {

  }
}
