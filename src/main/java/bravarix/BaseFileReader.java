/*
 * Reads a single file at absolute offsets. The constructor opens a RandomFileAccess for the path.
 * The protected helpers pass bytes, int and long reads straight to that storage, and subclasses in
 * the package can also reach it through the storage field. openStream wraps the reader in an
 * InputStream that runs from a given offset to the end of the file. close releases the storage.
 */
package bravarix;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

public abstract class BaseFileReader {
    @NotNull
    private final Path path;
    @NotNull
    final RandomFileAccess storage;

    protected BaseFileReader(@NotNull Path path) throws IOException {
        if (path == null) {
            throwNullArgument(0);
        }
        this.path = path;
        this.storage = RandomFileAccess.open(path);
    }

    /**
     * Allocates a new array of exactly length bytes and fills it from offset.
     */
    protected final byte[] readBytes(long offset, int length) throws IOException {
        return this.readRange(offset, new byte[length], 0, length);
    }

    protected final byte[] readInto(long offset, byte[] buf) throws IOException {
        return this.readRange(offset, buf, 0, buf.length);
    }

    /**
     * Returns the same buf it was given, with only the range from off for len bytes written.
     */
    protected final byte[] readRange(long offset, byte[] buf, int off, int len) throws IOException {
        this.storage.readBytes(offset, buf, off, len);
        return buf;
    }

    protected final byte readByte(long offset) throws IOException {
        return this.storage.readByte(offset);
    }

    protected final int readInt(long offset) throws IOException {
        return this.storage.readInt(offset);
    }

    protected final long readLong(long offset) throws IOException {
        return this.storage.readLong(offset);
    }

    /**
     * Builds the exception but does not throw it, so callers write throw readError(...) and the
     * path appears in the message.
     */
    protected final IOException readError(String message) {
        return new IOException("Reading " + this.path + " failed: " + message);
    }

    protected final long getLength() {
        return this.storage.length();
    }

    /**
     * The stream ends at the file length taken when it is created.
     */
    protected final InputStream openStream(long offset) {
        return new FileRangeInputStream(this, offset);
    }

    public void close() {
        this.storage.close();
    }

    private static void throwNullArgument(int index) {
        String message = String.format("Argument %s for @NotNull parameter must not be null", "0");
        throw new IllegalArgumentException(message);
    }
}
