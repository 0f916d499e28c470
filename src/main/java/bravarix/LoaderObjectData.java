/*
 * Exposes a JGit ObjectLoader as an ObjectValue. getBytes gives the cached bytes when the loader
 * will hold them, and resolve streams the object to a consumer, turning JGit errors into this
 * package's error types.
 */
package bravarix;

import java.io.IOException;

import lombok.SneakyThrows;
import org.eclipse.jgit.errors.LargeObjectException;
import org.eclipse.jgit.errors.MissingObjectException;
import org.eclipse.jgit.lib.ObjectLoader;
import org.eclipse.jgit.lib.ObjectStream;
import org.jetbrains.annotations.Nullable;

class LoaderObjectData implements ObjectValue {
  final ObjectLoader loader;
  final JGitRepository repository;

  LoaderObjectData(final JGitRepository repository, final ObjectLoader loader) {
    this.repository = repository;
    this.loader = loader;
  }

  @Nullable
  @Override
  public byte[] getBytes() {
    try {
      // getCachedBytes throws LargeObjectException for objects too big to cache; that case returns
      // null, so callers have to use resolve instead.
      return this.loader.getCachedBytes();
    } catch(final LargeObjectException ignore) {

    }
    return null;
  }

  @Nullable
  @Override
  @SneakyThrows
  public Object resolve(final BlobConsumer consumer) {
    // The stream is closed once the consumer returns or throws. A missing object becomes
    // MissingObjectError with its SHA-1, and any other I/O error is wrapped.
    try(final ObjectStream stream = this.loader.openStream()) {
      return consumer.consume(stream);
    } catch(final MissingObjectException e) {
      throw new MissingObjectError(ObjectIdUtil.toSha1(e.getObjectId()));
    } catch(final IOException e) {
      throw new GitRuntimeException(e);
    }
  }
}
