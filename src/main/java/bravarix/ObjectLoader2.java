/*
 * Wraps an object's id, type and bytes as a RawObject. Its size is the length of the held byte
 * array, and consume feeds a fresh in-memory stream over those bytes to a BlobConsumer.
 */
package bravarix;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A loaded commit, tag or blob.
 */
public class ObjectLoader2 extends RawObject {
    public ObjectLoader2(@NotNull ObjectId2 id, @NotNull ObjectType type, @NotNull byte[] bytes) {
        super(id, type, bytes);
    }

    public long getSize() {
        return this.getBytes().length;
    }

    @Nullable
    public Object consume(@NotNull BlobConsumer consumer) throws GitException {
        try {
            return consumer.consume(new ByteArrayInputStream(this.getBytes()));
        } catch (IOException e) {
            throw new GitException(e);
        }
    }
}
