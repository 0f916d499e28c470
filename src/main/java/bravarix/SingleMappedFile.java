/*
 * Gives random read access to a whole file through one memory mapping made in the constructor.
 * Every read indexes that buffer by casting the file offset to int. Reads outside the mapping
 * become the base class's underflow error, and unmapAll releases the single buffer.
 */
package bravarix;

import java.io.EOFException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.BufferUnderflowException;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.file.Path;

class SingleMappedFile extends RandomFileAccess {
    private final MappedByteBuffer buffer;

    public SingleMappedFile(RandomAccessFile file, FileChannel channel, Path path) throws IOException {
        super(file, channel, path);
        // Both the file size and, in the reads below, every start offset are narrowed to int.
        this.buffer = this.map(0L, (int)channel.size());
    }

    @Override
    public final byte[] readBytes(long start, byte[] bytes, int offset, int length) throws EOFException {
        try {
            // position throws IllegalArgumentException for a negative start or one past the limit.
            // get throws BufferUnderflowException when fewer than length bytes remain. Both become
            // the underflow error.
            this.buffer.position((int)start);
            this.buffer.get(bytes, offset, length);
            return bytes;
        } catch (BufferUnderflowException | IllegalArgumentException e) {
            throw this.underflowError();
        }
    }

    @Override
    public final byte readByte(long start) throws EOFException {
        try {
            // An absolute get leaves the buffer's position as the last bulk read set it.
            return this.buffer.get((int) start);
        } catch (BufferUnderflowException | IndexOutOfBoundsException e) {
            throw this.underflowError();
        }
    }

    @Override
    public final int readInt(long start) throws EOFException {
        try {
            // getInt throws IndexOutOfBoundsException when fewer than 4 bytes remain after start;
            // for example, start 8 in a 10-byte file fails because 8 is not below 10 - 3.
            return this.buffer.getInt((int) start);
        } catch (BufferUnderflowException | IndexOutOfBoundsException e) {
            throw this.underflowError();
        }
    }

    @Override
    public final long readLong(long start) throws EOFException {
        try {
            // Needs 8 bytes after start, so in a 10-byte file only start 0, 1 or 2 succeeds.
            return this.buffer.getLong((int) start);
        } catch (BufferUnderflowException | IndexOutOfBoundsException e) {
            throw this.underflowError();
        }
    }

    @Override
    protected void unmapAll() {
        this.unmap(this.buffer);
    }
}
