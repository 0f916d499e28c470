/*
 * Holds one mapped region of a file together with its start offset in the file and its mapped byte
 * length, which must be at least one.
 */
package bravarix;

import java.nio.MappedByteBuffer;

class MappedChunk {
    final MappedByteBuffer buffer;
    final long offset;
    final int length;

    public MappedChunk(MappedByteBuffer buffer, long offset, int length) {
        Assertions.check(offset >= 0);
        Assertions.check(length >= 1);
        this.buffer = buffer;
        this.offset = offset;
        this.length = length;
    }
}
