/*
 * Parses one commit-graph file: it checks the header, records where each needed chunk starts,
 * loads the 256-entry fanout table, checks the base checksums and reads the trailing checksum.
 * Commits are addressed by a global index, and this file covers startIndex up to endIndex, after
 * all commits of its base files. indexOf binary-searches the sorted id table inside one fanout
 * bucket. readCommit decodes a fixed-size commit row and turns parent indexes into ids through
 * whichever file holds them. Every read goes through one positioned reader and one shared hash
 * buffer, so each call seeks first and calls on one instance must not run concurrently.
 */
package bravarix;

import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.eclipse.jgit.lib.Constants;
import org.jetbrains.annotations.NotNull;

/**
 * Reads a {@code commit-graph} file.
 */
class CommitGraphFile {

    /**
     * Scratch buffer reused by every id read in this instance.
     */
    private final byte[] hashBuffer = new byte[Constants.OBJECT_ID_LENGTH];
    /**
     * fanout[b] counts this file's ids whose first byte is at most b, so fanout[255] is this
     * file's commit count.
     */
    private final int[] fanout;
    private final ObjectId2 checksum;
    /**
     * Global index of this file's first commit, equal to the total size of its bases.
     */
    private final int startIndex;
    private final int endIndex;
    private final CommitGraphFile[] baseGraphs;
    private final BinaryFileReader reader;
    /**
     * Each chunk offset stays 0 when its chunk is absent, and 0 is treated as missing because the
     * header occupies the start of the file.
     */
    private long oidLookupOffset;
    private long commitDataOffset;
    private long extraEdgesOffset;
    private long baseOffset;

    public CommitGraphFile(Path path, CommitGraphFile[] baseGraphs) throws IOException {
        this.baseGraphs = baseGraphs;
        reader = BinaryFileReader.open(path);
        try {
            // Header: a fixed file signature, then a format version byte and a hash version byte
            // that must both be 1.
            checkValue(0x43475048, reader.readInt());
            checkValue(1, reader.readByte());
            checkValue(1, reader.readByte());

            var chunkCount = reader.readByte();
            var baseGraphCount = reader.readByte();

            long offsetOidFanout = 0;
            // The table of contents holds chunkCount entries plus a terminating id 0, each a
            // 4-byte id and an 8-byte offset; 3 chunks means 4 entries are read.
            for (int i = 0; i < chunkCount + 1; i++) {
                int id = reader.readInt();
                long offset = reader.readLong();
                if (id == 0x4F494446) { // 'OIDF'
                    offsetOidFanout = offset;
                } else if (id == 0x4F49444C) { // 'OIDL'
                    oidLookupOffset = offset;
                } else if (id == 0x43444154) { // 'CDAT'
                    commitDataOffset = offset;
                } else if (id == 0x45444745) { // 'EDGE'
                    extraEdgesOffset = offset;
                } else if (id == 0x42415345) { // 'BASE'
                    baseOffset = offset;
                } else if (id == 0) {
                    // end of chunks
                    if (i != chunkCount)
                        throw new IOException("Unknown chunk ID 0 in middle of chunks");
                } else if (id == 0x47444154 // 'GDAT'
                    || id == 0x47444132 // 'GDA2'
                    || id == 0x47444F56 // 'GDOV'
                    || id == 0x47444F32 // 'GDO2'
                    || id == 0x42494458 // 'BIDX'
                    || id == 0x42444154 // 'BDAT'
                    ) {
                    // ignore known extra chunk
                } else {
                    // Any id not handled above rejects the whole file.
                    throw new IOException("Unknown chunk ID '0x" + Integer.toHexString(id) + "'");
                }
            }
            if (offsetOidFanout == 0)
                throw new IOException("No 'OID Fanout' chunk found");
            if (oidLookupOffset == 0)
                throw new IOException("No 'OID Lookup' chunk found");
            if (commitDataOffset == 0)
                throw new IOException("No 'Commit Data' chunk found");
            // A base chunk is required only when the header names base files.
            if (baseGraphCount > 0) {
                if (baseOffset == 0)
                    throw new IOException("No 'Base' chunk found");
            }

            reader.seek(offsetOidFanout);
            fanout = readFanout(reader);

            if (baseOffset > 0) {
                reader.seek(baseOffset);
                // verifyBaseChecksums seeks before reading each entry.
                verifyBaseChecksums(baseOffset, baseGraphCount);
            }

            // Numbering continues after the last base, whose size already includes its own bases;
            // bases of 100 and 40 commits give startIndex 140.
            this.startIndex = baseGraphs.length > 0 ? baseGraphs[baseGraphs.length - 1].size() : 0;
            this.endIndex = this.startIndex + fanout[255];

            var buffer = new byte[Constants.OBJECT_ID_LENGTH];
            // The last 20 bytes of the file hold its checksum, which CommitGraph compares with the
            // chain entry.
            long checksumOffset = reader.length() - buffer.length;
            reader.seek(checksumOffset);
            reader.readFully(buffer);
            checksum = (ObjectId2) ObjectIdUtil.fromBytes(buffer);
        } catch (IOException e) {
            close();
            throw e;
        }

    }

    public int size() {
        return startIndex + fanout[255];
    }

    public int indexOf(@NotNull ObjectId2 objectId2) throws IOException {

        // The fanout limits the search to ids with the same first byte: with fanout[0x11]=40 and
        // fanout[0x12]=45, id 0x12… has 5 candidates at positions 40 to 44.
        int firstByte = objectId2.firstByte();
        long low = firstByte > 0 ? fanout[firstByte - 1] : 0;
        long high = fanout[firstByte];
        int rangeSize = (int) (high - low);
        if (rangeSize == 0) return -1;

        int lo = 0;
        int hi = rangeSize;

        // Binary search over the bucket, reading each probed id from the lookup chunk, whose ids
        // are sorted.
        do {
            int mid = (lo + hi) >>> 1;

            long offset = offsetOf(oidLookupOffset, low + mid, Constants.OBJECT_ID_LENGTH);
            reader.seek(offset);
            reader.readFully(hashBuffer);
            int result = objectId2.compareRawTo(hashBuffer, 0);

            if (result < 0) {
                hi = mid;
            } else if (result == 0) {
                // Adds the bucket start and this file's startIndex to turn the bucket position
                // into a global index.
                return startIndex + (firstByte > 0 ? fanout[firstByte - 1] : 0) + mid;
            } else {
                lo = mid + 1;
            }
        } while (lo < hi);
        return -1;
    }

    public void readCommit(int index, CommitData target) throws IOException {

        // Each commit row is 36 bytes: a 20-byte tree id, two 4-byte parent indexes and an 8-byte
        // generation and time word.
        int localIndex = index - startIndex;

        long offset = offsetOf(commitDataOffset, localIndex, Constants.OBJECT_ID_LENGTH + 16);
        reader.seek(offset);

        var treeOid = readOid();
        int parent1 = reader.readInt();
        int parent2 = reader.readInt();
        long compound = reader.readLong();
        // The top 30 bits are the generation number and the low 34 bits the commit time.
        int generation = (int) (compound >>> 34);
        long commitTime = (compound << 30) >>> 30;

        var oid = readOidAt(localIndex);

        // 0x70000000 marks a missing parent; any other value is a global index, which may point
        // into a base file.
        var parentOid1 = parent1 != 0x70000000 ? getOid(parent1) : null;

        ObjectId2 parentOid2;
        // A set high bit means the low 31 bits give the position in the extra-edges chunk where
        // the list of all parents after the first begins.
        boolean moreParents = (parent2 & 0x80000000) == 0x80000000;
        if (parent2 == 0x70000000 || moreParents) {
            parentOid2 = null;
        } else {
            Assertions.checkArgument(parent2 >= 0);
            parentOid2 = getOid(parent2);
        }

        List<ObjectId2> extraParents = null;
        if (moreParents) {
            reader.seek(offsetOf(extraEdgesOffset, parent2 & 0x7fffffff, 4));
            List<Integer> indexes = new ArrayList<>();
            boolean available = true;
            // Each entry is a parent index; the entry with the high bit set is the last one and
            // still names a parent, so entries 5 and 0x80000009 yield parents 5 and 9.
            while (available) {
                int edge = reader.readInt();
                if ((edge & 0x80000000) == 0x80000000) {
                    available = false;
                    edge &= 0x7fffffff;
                }
                indexes.add(edge);
            }
            extraParents = new ArrayList<>(indexes.size());
            for (var idx : indexes) {
                extraParents.add(getOid(idx));
            }
            // The second parent is already in the list, so it stays null to satisfy
            // CommitData.set.
            parentOid2 = null;
        }

        target.set(oid, treeOid, generation, commitTime, parentOid1, parentOid2, extraParents);
    }

    public void close() {
        reader.close();
    }

    @NotNull
    public ObjectId2 getChecksum() {
        return checksum;
    }

    /**
     * Finds the file that holds the global index, then reads its id row using that file's own
     * local index.
     */
    private ObjectId2 getOid(int index) throws IOException {
        var graph = findGraph(index);
        return graph.readOidAt(index - graph.startIndex);
    }

    private ObjectId2 readOidAt(int index) throws IOException {
        reader.seek(offsetOf(oidLookupOffset, index, Constants.OBJECT_ID_LENGTH));
        reader.readFully(hashBuffer);
        return (ObjectId2) ObjectIdUtil.fromBytes(hashBuffer);
    }

    private void verifyBaseChecksums(long offsetBase, byte baseGraphCount) throws IOException {
        for (int i = 0; i < baseGraphCount; i++) {
            long offset = offsetOf(offsetBase, i, Constants.OBJECT_ID_LENGTH);
            reader.seek(offset);
            reader.readFully(hashBuffer);
            var checksum = (ObjectId2) ObjectIdUtil.fromBytes(hashBuffer);
            // Base entry i must match the checksum of the i-th base file passed in, in chain
            // order.
            if (!Objects.equals(checksum, baseGraphs[i].checksum))
                throw new IOException("Inconsistent commit-graph base-file hashes");
        }
    }

    private void checkValue(int expected, int value) throws IOException {
        if (expected != value)
            throw new IOException("Invalid value=" + value + ", expected=" + expected);
    }

    private ObjectId2 readOid() throws IOException {
        reader.readFully(hashBuffer);
        return (ObjectId2) ObjectIdUtil.fromBytes(hashBuffer);
    }

    private long offsetOf(long start, long index, int length) {
        // index is a long, so index times length is computed in 64 bits and cannot overflow int on
        // large files.
        return start + (index * length);
    }

    private CommitGraphFile findGraph(int index) throws IOException {
        // Indexes at or above this file's start belong here; lower ones are matched against each
        // base's range.
        if (index >= this.startIndex)
            return this;

        for (var parent : baseGraphs) {
            if (parent.startIndex <= index && index < parent.endIndex)
                return parent;
        }
        throw new IOException("Index " + index + " is too large.");
    }

    /**
     * Reads the 256 cumulative counts of the fanout chunk in order.
     */
    private static int[] readFanout(BinaryFileReader reader) throws IOException {
        var array = new int[256];
        for (int i = 0; i < 256; i++) {
            array[i] = reader.readInt();
        }
        return array;
    }
}
