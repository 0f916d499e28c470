/*
 * Wraps the base reader's reads at an explicit position with a cursor: seek sets it, and each read
 * reads at the cursor and then advances it by the bytes read.
 */
package bravarix;

import java.io.IOException;
import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

/**
 * Reads a file sequentially from a position set by seek.
 */
class BinaryFileReader extends BaseFileReader {
    private long position;

    @NotNull
    public static BinaryFileReader open(@NotNull Path path) throws IOException {
        return new BinaryFileReader(path);
    }

    private BinaryFileReader(@NotNull Path path) throws IOException {
        super(path);
    }

    /**
     * Only moves the cursor; nothing is read until the next read call.
     */
    public void seek(long position) {
        this.position = position;
    }

    public long length() {
        return this.getLength();
    }

    public byte readByte() throws IOException {
        final byte value = this.readByte(this.position);
        this.position++;
        return value;
    }

    public int readInt() throws IOException {
        final int value = this.readInt(this.position);
        // The cursor advances only after the read returns, so a read that throws leaves it where
        // it was.
        this.position += 4;
        return value;
    }

    public long readLong() throws IOException {
        final long value = this.readLong(this.position);
        this.position += 8;
        return value;
    }

    public void readFully(byte[] buffer) throws IOException {
        this.readInto(this.position, buffer);
        this.position += buffer.length;
    }
}
