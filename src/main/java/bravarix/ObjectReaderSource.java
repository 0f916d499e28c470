/*
 * Adapts a JGit ObjectReader to ObjectDatabase2. Sizes come from the reader, objects are opened
 * through the repository's openBlob, and clearCache closes the reader.
 */
package bravarix;

import java.io.IOException;

import lombok.SneakyThrows;
import org.eclipse.jgit.errors.MissingObjectException;
import org.eclipse.jgit.lib.ObjectReader;

class ObjectReaderSource implements ObjectDatabase2 {
  final ObjectReader reader;
  final JGitRepository repository;

  ObjectReaderSource(final JGitRepository repository, final ObjectReader reader) {
    this.repository = repository;
    this.reader = reader;
  }

  @Override
  @SneakyThrows
  public long getObjectSize(final ObjectId2 objectId, final int typeHint) {
    try {
      // The id is converted to a JGit id for the lookup, and a missing object is reported with the
      // original id.
      return this.reader.getObjectSize(JGitRepository.toObjectId(objectId), typeHint);
    } catch(final MissingObjectException e) {
      throw new MissingObjectError(objectId);
    }
  }

  @Override
  public ObjectValue openObject(final ObjectId2 objectId, final int type) throws MissingObjectError, IOException {
    try {
      // MissingObjectError passes through unchanged so callers can tell absence apart from other
      // failures, which become IOException.
      return repository.openBlob(objectId);
    } catch(final MissingObjectError e) {
      throw e;
    } catch(final GitRuntimeException e){
      throw new IOException(e);
    }
  }

  @Override
  public void clearCache() {
    this.reader.close();
  }
}
