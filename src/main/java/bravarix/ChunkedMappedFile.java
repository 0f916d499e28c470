/*
 * Gives random read access to a file by memory-mapping it lazily in fixed-size chunks, so no
 * single mapping has to cover the whole file. Each read finds the chunk for its start position
 * through chunkFor, which maps that chunk on first use and caches it in the chunks array. Bulk
 * reads walk across chunk boundaries, while single-value reads rely on each mapping reaching 8
 * bytes past its chunk. Buffer underflow and index errors become the base class's underflow error,
 * and unmapAll releases only the chunks that were mapped.
 */
package bravarix;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.BufferUnderflowException;
import java.nio.channels.FileChannel;
import java.nio.file.Path;

class ChunkedMappedFile extends RandomFileAccess {
    private final long fileSize;
    private final int chunkSize;
    private final MappedChunk[] chunks;

    public ChunkedMappedFile(RandomAccessFile file, FileChannel channel, int chunkSize, Path path) throws IOException {
        super(file, channel, path);
        this.fileSize = channel.size();
        this.chunkSize = chunkSize;
        // Ceiling division: a 10-byte file with chunkSize 4 gives 2 + 1 = 3 slots, and an empty
        // file gives 0 slots.
        int chunkCount = (int)(this.fileSize / chunkSize) + (this.fileSize % chunkSize == 0L ? 0 : 1);
        this.chunks = new MappedChunk[chunkCount];
    }

    @Override
    public final byte[] readBytes(long start, byte[] bytes, int offset, int length) throws IOException {
        try {
            int len;
            // Each pass copies from one chunk, starting at the read's position within it and
            // stopping at the chunk's mapped length or at the bytes still wanted. Because a
            // mapping extends up to 8 bytes past its chunk, one pass can copy bytes that belong to
            // the next chunk.
            for (; length > 0; length -= len) {
                // Checked on every pass so that reading past the end fails before chunkFor would
                // index beyond the chunks array.
                if (start >= this.fileSize) throw this.underflowError();
                MappedChunk chunk = this.chunkFor(start);
                int chunkOffset = (int)(start - chunk.offset);
                // The relative get below copies from this position and advances it.
                chunk.buffer.position(chunkOffset);
                len = Math.min(chunk.length - chunkOffset, length);
                chunk.buffer.get(bytes, offset, len);
                start += len;
                offset += len;
            }

            return bytes;
        } catch (BufferUnderflowException e) {
            throw this.underflowError();
        }
    }

    @Override
    public final byte readByte(long start) throws IOException {
        try {
            MappedChunk chunk = this.chunkFor(start);
            // An absolute get leaves the cached buffer's position untouched; an offset beyond the
            // mapped length raises IndexOutOfBoundsException, which is converted here.
            return chunk.buffer.get((int)(start - chunk.offset));
        } catch (BufferUnderflowException | IndexOutOfBoundsException e) {
            throw this.underflowError();
        }
    }

    @Override
    public final int readInt(long start) throws IOException {
        try {
            MappedChunk chunk = this.chunkFor(start);
            // A 4-byte read that starts in the last bytes of a chunk still fits, because the
            // mapping runs 8 bytes past the chunk.
            return chunk.buffer.getInt((int)(start - chunk.offset));
        } catch (BufferUnderflowException | IndexOutOfBoundsException e) {
            throw this.underflowError();
        }
    }

    @Override
    public final long readLong(long start) throws IOException {
        try {
            MappedChunk chunk = this.chunkFor(start);
            return chunk.buffer.getLong((int)(start - chunk.offset));
        } catch (BufferUnderflowException | IndexOutOfBoundsException e) {
            throw this.underflowError();
        }
    }

    @Override
    protected void unmapAll() {
        for (MappedChunk chunk : chunks)
            if (chunk != null)
                unmap(chunk.buffer);
    }

    /**
     * The index is position / chunkSize: with chunkSize 4, position 9 gives index 2 and chunk
     * offset 8. A position past the last chunk throws ArrayIndexOutOfBoundsException, a subclass
     * of the IndexOutOfBoundsException that the single-value reads convert.
     */
    private MappedChunk chunkFor(long position) throws IOException {
        int index = (int)(position / chunkSize);
        MappedChunk chunk = chunks[index];
        if (chunk != null) return chunk;
        long offset = (long)index * (long)chunkSize;

        // maps 8 bytes past the chunk end so that an int or long read at the chunk end stays within one mapping
        int actualSize = (int)(Math.min(offset + chunkSize + Long.BYTES, fileSize) - offset);
        // The last chunk can be shorter. With a 10-byte file, chunkSize 4 and index 2, the offset
        // is 8 and actualSize is min(8 + 4 + 8, 10) - 8 = 2.
        chunks[index] = new MappedChunk(map(offset, actualSize), offset, actualSize);
        return this.chunks[index];
    }
}
