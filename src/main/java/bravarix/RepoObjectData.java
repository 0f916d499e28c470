/*
 * Wraps an ObjectLoader2 opened by GitRepository as an ObjectValue; both methods hand off to the
 * loader.
 */
package bravarix;

import org.jetbrains.annotations.Nullable;

class RepoObjectData implements ObjectValue {
  final ObjectLoader2 loader;
  final GitRepository repository;

  RepoObjectData(final GitRepository repository, final ObjectLoader2 loader) {
    this.repository = repository;
    this.loader = loader;
  }

  @Nullable
  @Override
  public byte[] getBytes() {
    return loader.getBytes();
  }

  @Nullable
  @Override
  public Object resolve(final BlobConsumer consumer) throws GitException {
    return loader.consume(consumer);
  }
}
