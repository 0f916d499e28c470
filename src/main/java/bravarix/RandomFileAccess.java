/*
 * Gives subclasses read access to a file by absolute position. open picks whole-file mapping or
 * chunked mapping by the file's size. Subclasses implement the reads over buffers from map and
 * release them in unmapAll, which close calls before closing the file. underflowError builds an
 * EOFException that names the path.
 */
package bravarix;

import java.io.EOFException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

/**
 * Read-only, memory-mapped access to a file by absolute positions.
 */
abstract class RandomFileAccess {
    /**
     * 1 << 30 is 1 GiB per chunk, within the int size one mapping can have; a 3.5 GiB file spans
     * four such ranges.
     */
    private static final int CHUNK_SIZE = 1 << 30;

    @NotNull
    private final RandomAccessFile file;
    @NotNull
    private final FileChannel channel;
    @NotNull
    private final Path path;
    private final long length;

    /**
     * Files that fit in the int range are mapped as a whole, larger ones in chunks.
     */
    @NotNull
    public static RandomFileAccess open(@NotNull Path path) throws IOException {
        final RandomAccessFile file = new RandomAccessFile(path.toFile(), "r");
        try {
            final FileChannel channel = file.getChannel();
            // FileChannel.map accepts at most Integer.MAX_VALUE bytes, so a file of exactly that
            // size still fits one mapping.
            if (channel.size() <= Integer.MAX_VALUE) {
                return new SingleMappedFile(file, channel, path);
            }
            return new ChunkedMappedFile(file, channel, CHUNK_SIZE, path);
        } catch (IOException e) {
            // No object owns the file yet when construction fails, so it is closed here; closing a
            // RandomAccessFile also closes its channel.
            file.close();
            throw e;
        }
    }

    protected RandomFileAccess(@NotNull RandomAccessFile file, @NotNull FileChannel channel, @NotNull Path path) throws IOException {
        this.file = file;
        this.channel = channel;
        this.path = path;
        // The length is read once, so bytes appended to the file later are not counted.
        this.length = channel.size();
    }

    public abstract byte[] readBytes(long start, byte[] bytes, int offset, int length) throws IOException;

    public abstract byte readByte(long start) throws IOException;

    public abstract int readInt(long start) throws IOException;

    public abstract long readLong(long start) throws IOException;

    protected abstract void unmapAll();

    public long length() {
        return this.length;
    }

    public void close() {
        // Mappings are released before the file is closed.
        this.unmapAll();
        FileOps.closeQuietly(this.file);
    }

    protected final MappedByteBuffer map(long offset, int size) throws IOException {
        return this.channel.map(FileChannel.MapMode.READ_ONLY, offset, size);
    }

    /**
     * Releases the mapping now instead of at garbage collection, so the file is not held open.
     */
    protected final void unmap(MappedByteBuffer buffer) {
        try {
            // Reflection reaches Unsafe.invokeCleaner, which unmaps the buffer right away; a
            // reflective failure is ignored.
            final Class<?> unsafeClass = Class.forName("sun.misc.Unsafe");
            final Field field = unsafeClass.getDeclaredField("theUnsafe");
            field.setAccessible(true);
            final Method invokeCleaner = unsafeClass.getMethod("invokeCleaner", ByteBuffer.class);
            invokeCleaner.invoke(field.get(null), buffer);
        } catch (ReflectiveOperationException e) {
            // the mapping is released by the garbage collector then
        }
    }

    /**
     * The exception is returned, not thrown, so a subclass writes throw underflowError() at the
     * point of the short read.
     */
    protected final EOFException underflowError() {
        return new EOFException("Unexpected end of file " + this.path);
    }
}
