/*
 * Adapts a BaseFileReader to InputStream, reading forward from a start offset up to the file
 * length captured when the stream is built.
 */
package bravarix;

import java.io.IOException;
import java.io.InputStream;

import org.jetbrains.annotations.NotNull;

class FileRangeInputStream extends InputStream {
    private final long length;
    private long position;
    final long start;
    final BaseFileReader file;

    FileRangeInputStream(BaseFileReader file, long start) {
        this.file = file;
        this.start = start;
        // The length is read once, so the end of the stream does not follow later changes to the
        // reader's length.
        this.length = file.getLength();
        this.position = start;
    }

    @Override
    public int read() throws IOException {
        if (this.position >= this.length) {
            return -1;
        } else {
            // The mask gives 0..255, so a byte of 0xFF is not mistaken for the -1 end marker.
            return file.readByte(this.position++) & 0xff;
        }
    }

    @Override
    public int read(@NotNull byte[] bytes, int off, int len) throws IOException {
        if (bytes == null) {
            throwNullArgument(0);
        }

        // Clamped to the bytes left before the end. At the end this is zero or negative, but the
        // check below returns -1 before it is used.
        len = (int)Math.min(len, this.length - this.position);
        if (this.position >= this.length) {
            return -1;
        } else {
            // Reads through the reader's storage directly rather than through its helper methods.
            file.storage.readBytes(this.position, bytes, off, len);
            this.position += len;
            return len;
        }
    }

    private static void throwNullArgument(int index) {
        String message = String.format("Argument %s for @NotNull parameter must not be null", "0");
        throw new IllegalArgumentException(message);
    }
}
