/*
 * Reads git objects by id, first through the pack indexes and then from loose files under the
 * objects directory, and rebuilds delta-compressed objects from their bases. The pack list is
 * built lazily by packs(); on a miss, packsChanged() lists the .idx files again and drops the
 * cached packs when the list differs, so a single retry sees a repack. Each pack's data file is
 * opened only on the first read from that pack. Every public read runs the guard before touching
 * files. The commit-graph is opened from the common directory on the first findCommit.
 */
package bravarix;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;
import java.util.function.Consumer;
import java.util.zip.InflaterInputStream;

import org.eclipse.jgit.internal.storage.file.PackIndex;
import org.eclipse.jgit.internal.storage.pack.BinaryDelta;
import org.eclipse.jgit.lib.Constants;
import org.eclipse.jgit.lib.ObjectId;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The object store of a repository: loose objects and pack files (with their .idx and delta
 * chains), plus the commit-graph. Packs and the graph are opened on first use; close releases
 * the files, and the next read opens them again.
 */
class ObjectDatabase {
    /**
     * Holds the loose objects in two-character subdirectories and the packs in its "pack"
     * subdirectory.
     */
    @NotNull
    private final Path objectsDir;
    /**
     * Used only to open the commit-graph.
     */
    @NotNull
    private final Path commonDir;
    @NotNull
    private final ThreadBoundRepositoryGuard guard;
    /**
     * Null means not listed yet; packs() fills it and reset clears it.
     */
    @Nullable
    private List<Pack> packs;
    /**
     * Null until the first findCommit, and again after close.
     */
    @Nullable
    private CommitGraph commitGraph;

    /**
     * E.g. ".git" resolves to ".git/objects".
     */
    @NotNull
    public static Path objectsDirectory(@NotNull Path commonDir) {
        return commonDir.resolve("objects");
    }

    public ObjectDatabase(@NotNull Path objectsDir, @NotNull Path commonDir, @NotNull ThreadBoundRepositoryGuard guard) {
        this.objectsDir = objectsDir;
        this.commonDir = commonDir;
        this.guard = guard;
    }

    /**
     * @param type the expected type, or null for any
     * @throws MissingObjectError if the object does not exist
     * @throws WrongTypeError if the object is not of the expected type
     */
    @NotNull
    public RawObject open(@NotNull ObjectId2 id, @Nullable ObjectType type) throws GitException {
        // Runs before any file is touched.
        this.guard.run();
        try {
            RawObject object = this.load(id);
            // git may have repacked meanwhile
            if (object == null && this.packsChanged()) {
                // packsChanged has already dropped the old packs, so this load lists and opens the
                // current ones.
                object = this.load(id);
            }
            if (object == null) {
                throw new MissingObjectError(id);
            }
            // The type is checked only after the object is fully read; WrongTypeError carries both
            // the found and the expected type.
            if (type != null && object.getType() != type) {
                throw new WrongTypeError(id, object.getType(), type);
            }
            return object;
        } catch (IOException e) {
            throw new GitException(e);
        }
    }

    public boolean contains(@NotNull ObjectId2 id, @Nullable ObjectType type) throws GitException {
        this.guard.run();
        // With a type the object must be read in full to learn its type, through open with its
        // retry; a missing object yields false.
        if (type != null) {
            try {
                return this.open(id, null).getType() == type;
            } catch (MissingObjectError e) {
                return false;
            }
        }
        try {
            // Without a type only index membership or a loose file's existence is checked, and the
            // second look runs only when the pack list changed.
            return this.has(id) || (this.packsChanged() && this.has(id));
        } catch (IOException e) {
            throw new GitException(e);
        }
    }

    /**
     * Passes every object id whose raw bytes start with the prefix to the consumer; an id that is
     * both loose and packed may be passed twice.
     */
    public void scan(@NotNull byte[] prefix, @NotNull Consumer<ObjectId2> consumer) throws GitException {
        this.guard.run();
        try {
            for (Pack pack : this.packs()) {
                for (PackIndex.MutableEntry entry : pack.index) {
                    final ObjectId2 id = ObjectIdUtil.toSha1(entry.toObjectId());
                    if (startsWith(id, prefix)) {
                        consumer.accept(id);
                    }
                }
            }
            // Without an objects directory only the pack ids above are reported.
            if (!Files.isDirectory(this.objectsDir)) {
                return;
            }
            try (DirectoryStream<Path> dirs = Files.newDirectoryStream(this.objectsDir)) {
                for (Path dir : dirs) {
                    final String dirName = dir.getFileName().toString();
                    // Skips entries such as "pack" or "info" whose names are not two characters
                    // long, and any plain files.
                    if (dirName.length() != 2 || !Files.isDirectory(dir)) {
                        continue;
                    }
                    try (DirectoryStream<Path> files = Files.newDirectoryStream(dir)) {
                        for (Path file : files) {
                            // Directory "ab" and file "cd…" form the full 40-character hex name;
                            // files that do not form one are skipped.
                            final String name = dirName + file.getFileName();
                            if (!ObjectIdUtil.isSha1(name)) {
                                continue;
                            }
                            final ObjectId2 id = ObjectId2.fromHexString(name);
                            if (id != null && startsWith(id, prefix)) {
                                consumer.accept(id);
                            }
                        }
                    }
                }
            }
        } catch (IOException e) {
            throw new GitException(e);
        }
    }

    /**
     * Fills the data of a commit from the commit-graph, if there is one and it has the commit.
     */
    public boolean findCommit(@NotNull ObjectId2 id, @NotNull CommitData data) throws GitException {
        this.guard.run();
        try {
            // Opened lazily on the first call, after which the same graph is reused until close.
            if (this.commitGraph == null) {
                this.commitGraph = CommitGraph.open(this.commonDir);
            }
            return this.commitGraph.findCommit(id, data);
        } catch (IOException e) {
            throw new GitException(e);
        }
    }

    /**
     * Whether the object store exists.
     */
    public boolean exists() {
        return Files.isDirectory(this.objectsDir);
    }

    /**
     * Releases the open files.
     */
    public void close() {
        // The pack list and its indexes are kept; only the data readers close, and Pack.reader
        // opens them again on the next read.
        if (this.packs != null) {
            for (Pack pack : this.packs) {
                pack.close();
            }
        }
        if (this.commitGraph != null) {
            this.commitGraph.close();
            this.commitGraph = null;
        }
    }

    /**
     * Forgets the known packs, so they are listed again on the next read.
     */
    public void reset() {
        // Closing first releases the readers before the list that holds them is dropped.
        this.close();
        this.packs = null;
    }

    @Nullable
    private RawObject load(@NotNull ObjectId2 id) throws IOException {
        final ObjectId jgitId = toObjectId(id);
        // Packs are tried in sorted name order and the first whose index yields a non-negative
        // offset wins.
        for (Pack pack : this.packs()) {
            final long offset = pack.index.findOffset(jgitId);
            if (offset >= 0) {
                return this.readPacked(id, pack, offset);
            }
        }
        final Path file = this.looseFile(id);
        // Falls back to the loose file; null when the object is in neither place.
        return Files.isRegularFile(file) ? readLoose(id, file) : null;
    }

    private boolean has(@NotNull ObjectId2 id) throws IOException {
        final ObjectId jgitId = toObjectId(id);
        for (Pack pack : this.packs()) {
            // Only the index is consulted, so no pack data is read.
            if (pack.index.hasObject(jgitId)) {
                return true;
            }
        }
        return Files.isRegularFile(this.looseFile(id));
    }

    @NotNull
    private Path looseFile(@NotNull ObjectId2 id) {
        // E.g. id "ab34…" maps to objects/ab/34….
        final String name = id.toHexString();
        return this.objectsDir.resolve(name.substring(0, 2)).resolve(name.substring(2));
    }

    @NotNull
    private static RawObject readLoose(@NotNull ObjectId2 id, @NotNull Path file) throws IOException {
        final byte[] data;
        // The whole loose file is inflated into memory before the header is parsed.
        try (InputStream in = new InflaterInputStream(Files.newInputStream(file))) {
            data = in.readAllBytes();
        }
        // "<type> <size>\0<content>"
        int space = 0;
        // For "blob 12\0hello world\n" the space is at 4 and the NUL at 7, so the type is "blob"
        // and the content is bytes 8 to 19.
        while (data[space] != ' ') {
            space++;
        }
        int nul = space;
        while (data[nul] != 0) {
            nul++;
        }
        // valueOf needs the header's type word to match an ObjectType constant exactly and throws
        // IllegalArgumentException otherwise.
        final ObjectType type = ObjectType.valueOf(new String(data, 0, space, StandardCharsets.US_ASCII));
        return create(id, type, Arrays.copyOfRange(data, nul + 1, data.length));
    }

    /**
     * Follows the delta chain down to its base, then applies the deltas from the base up.
     */
    @NotNull
    private RawObject readPacked(@NotNull ObjectId2 id, @NotNull Pack pack, long offset) throws IOException {
        final BinaryFileReader reader = pack.reader();
        final Deque<byte[]> deltas = new ArrayDeque<>();
        ObjectType type;
        byte[] data;
        while (true) {
            // Each entry header holds the kind in bits 4 to 6 and the size's low 4 bits, with 0x80
            // meaning another size byte follows carrying 7 more bits. E.g. 0x95 then 0x0A gives
            // kind 1 and size 5 + (10 << 4) = 165.
            long position = offset;
            int c = reader.readByte(position++) & 0xff;
            final int kind = (c >> 4) & 7;
            long size = c & 15;
            int shift = 4;
            while ((c & 0x80) != 0) {
                c = reader.readByte(position++) & 0xff;
                size += (long) (c & 0x7f) << shift;
                shift += 7;
            }

            // The base offset is encoded big-endian with a +1 per continuation byte, e.g. 0x81
            // 0x00 gives ((1 + 1) << 7) | 0 = 256; the loop then continues at the base entry,
            // offset - 256.
            if (kind == Constants.OBJ_OFS_DELTA) {
                c = reader.readByte(position++) & 0xff;
                long distance = c & 0x7f;
                while ((c & 0x80) != 0) {
                    c = reader.readByte(position++) & 0xff;
                    distance = ((distance + 1) << 7) | (c & 0x7f);
                }
                // Each delta is pushed on top, so the delta nearest the base ends up first in the
                // stack.
                deltas.push(inflate(reader, position, size));
                offset -= distance;
            } else if (kind == Constants.OBJ_REF_DELTA) {
                // The base id is the 20 bytes after the header and the delta follows them; the
                // base is read through open, so it may come from any pack or be loose, and it ends
                // the chain.
                final ObjectId2 baseId = ObjectId2.fromBytes(reader.readBytes(position, Constants.OBJECT_ID_LENGTH));
                deltas.push(inflate(reader, position + Constants.OBJECT_ID_LENGTH, size));
                final RawObject base = this.open(baseId, null);
                type = base.getType();
                data = base.getBytes();
                break;
            } else {
                // A full object ends the chain; its kind is the object type.
                type = ObjectType.fromCode(kind);
                data = inflate(reader, position, size);
                break;
            }
        }
        // For target T as delta d1 on A, and A as delta d2 on base B, d1 is pushed then d2; d2 is
        // popped first to build A from B, then d1 builds T from A.
        while (!deltas.isEmpty()) {
            data = BinaryDelta.apply(data, deltas.pop());
        }
        return create(id, type, data);
    }

    @NotNull
    private static byte[] inflate(@NotNull BinaryFileReader reader, long position, long size) throws IOException {
        try (InputStream in = new InflaterInputStream(reader.openStream(position))) {
            // The size from the entry header is the inflated length, so at most that many bytes
            // are read.
            return in.readNBytes((int) size);
        }
    }

    @NotNull
    private static RawObject create(@NotNull ObjectId2 id, @NotNull ObjectType type, @NotNull byte[] data) {
        // Trees get their own class; every other type uses the generic loader.
        return type == ObjectType.tree ? new TreeObject(id, data) : new ObjectLoader2(id, type, data);
    }

    @NotNull
    private List<Pack> packs() throws IOException {
        // Each index is loaded in full when listed; the pack data file waits until a read needs
        // it.
        if (this.packs == null) {
            final List<Pack> list = new ArrayList<>();
            for (Path index : this.listIndexes()) {
                list.add(new Pack(index, PackIndex.open(index.toFile())));
            }
            this.packs = list;
        }
        return this.packs;
    }

    /**
     * Lists the packs again and, if they differ from the known ones, forgets the known ones.
     */
    private boolean packsChanged() throws IOException {
        final List<Path> indexes = this.listIndexes();
        // Compares the sorted path lists; when no packs are cached this always counts as a change
        // and resets.
        if (this.packs != null && indexes.equals(this.packs.stream().map(pack -> pack.indexFile).toList())) {
            return false;
        }
        this.reset();
        return true;
    }

    /**
     * The .idx files that have their .pack, sorted by name.
     */
    @NotNull
    private List<Path> listIndexes() throws IOException {
        final List<Path> indexes = new ArrayList<>();
        final Path dir = this.objectsDir.resolve("pack");
        if (!Files.isDirectory(dir)) {
            return indexes;
        }
        try (DirectoryStream<Path> stream = Files.newDirectoryStream(dir, "*.idx")) {
            for (Path index : stream) {
                // An .idx without its .pack is left out.
                if (Files.isRegularFile(packFileOf(index))) {
                    indexes.add(index);
                }
            }
        }
        // Natural path order, so two listings of the same files compare equal in packsChanged.
        indexes.sort(null);
        return indexes;
    }

    @NotNull
    private static Path packFileOf(@NotNull Path indexFile) {
        final String name = indexFile.getFileName().toString();
        // E.g. "pack-1.idx" maps to "pack-1.pack".
        return indexFile.resolveSibling(name.substring(0, name.length() - ".idx".length()) + ".pack");
    }

    private static boolean startsWith(@NotNull ObjectId2 id, @NotNull byte[] prefix) {
        // A prefix longer than 20 bytes never matches; an empty prefix matches every id.
        if (prefix.length > Constants.OBJECT_ID_LENGTH) {
            return false;
        }
        final byte[] raw = new byte[Constants.OBJECT_ID_LENGTH];
        id.writeRawTo(raw, 0);
        // Compares only the first prefix.length raw bytes, so prefix {0xab} matches any id whose
        // first byte is 0xab.
        return Arrays.equals(raw, 0, prefix.length, prefix, 0, prefix.length);
    }

    @NotNull
    private static ObjectId toObjectId(@NotNull ObjectId2 id) {
        // Copies the raw 20 bytes into jgit's ObjectId for index lookups.
        final byte[] raw = new byte[Constants.OBJECT_ID_LENGTH];
        id.writeRawTo(raw, 0);
        return ObjectId.fromRaw(raw);
    }

    /**
     * Pairs a pack's index, loaded when listed, with a data reader opened on demand.
     */
    private static final class Pack {
        @NotNull
        final Path indexFile;
        @NotNull
        final PackIndex index;
        @Nullable
        private BinaryFileReader reader;

        Pack(@NotNull Path indexFile, @NotNull PackIndex index) {
            this.indexFile = indexFile;
            this.index = index;
        }

        @NotNull
        BinaryFileReader reader() throws IOException {
            // Opened on the first read; close sets it back to null so a later read opens it again.
            if (this.reader == null) {
                this.reader = BinaryFileReader.open(packFileOf(this.indexFile));
            }
            return this.reader;
        }

        void close() {
            if (this.reader != null) {
                this.reader.close();
                this.reader = null;
            }
        }
    }
}
