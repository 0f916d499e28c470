/*
 * Declares access to an object's optional raw bytes and a way to resolve it through a consumer.
 */
package bravarix;

import org.jetbrains.annotations.Nullable;

public interface ObjectValue {
	@Nullable
	byte[] getBytes();

	@Nullable
	public Object resolve(final BlobConsumer consumer) throws GitException;
}
