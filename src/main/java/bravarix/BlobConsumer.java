package bravarix;

import java.io.IOException;
import java.io.InputStream;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Reads an object's content from a stream and returns what was made of it.
 */
@FunctionalInterface
public interface BlobConsumer {
    @Nullable
    Object consume(@NotNull InputStream stream) throws IOException;
}
