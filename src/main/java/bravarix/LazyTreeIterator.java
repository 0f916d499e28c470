/*
 * Adapts JGit's canonical tree parser to the repository file-system interface, reading tree data
 * through the reader it was built with. When a tree object is missing, both resetTo and subtree
 * creation ask the repository's filter about that one tree id. They retry the read only if the
 * filter accepts the id; otherwise the missing-object failure surfaces. Entry names are decoded as
 * UTF-8, and ids and modes are converted to the program's own types.
 */
package bravarix;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

import lombok.SneakyThrows;

import org.eclipse.jgit.errors.IncorrectObjectTypeException;
import org.eclipse.jgit.errors.MissingObjectException;
import org.eclipse.jgit.lib.Constants;
import org.eclipse.jgit.lib.FileMode;
import org.eclipse.jgit.lib.MutableObjectId;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.ObjectReader;
import org.eclipse.jgit.treewalk.CanonicalTreeParser;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class LazyTreeIterator extends CanonicalTreeParser implements RepositoryFileSystem {
    public static LazyTreeIterator create(final @NotNull GitRepository3 context,
                                          final @NotNull ObjectReader reader) {
        return new LazyTreeIterator(context, reader);
    }

    private final GitRepository3 context;

    @NotNull
    private final ObjectReader reader;

    private LazyTreeIterator(final GitRepository3 context,
                             final @NotNull ObjectReader reader) {
        this.context = context;
        this.reader = reader;
    }

    @Override
    public String getPath() {
        // getName copies the name into the buffer starting at the given offset. The array is
        // therefore sized offset plus length, and only its tail is decoded. For offset 3 and
        // length 5, an 8-byte array is filled from index 3 on.
        final int nameOffset = getNameOffset();
        final int nameLength = getNameLength();
        final byte[] name = new byte[nameOffset + nameLength];
        getName(name, nameOffset);
        return new String(name, nameOffset, nameLength, StandardCharsets.UTF_8);
    }

    @Override
    @Nullable
    public ObjectId2 getObjectId() {
        return ObjectIdUtil.toSha1OrNull(this.getEntryObjectId());
    }

    @Override
    public RepoCache getFileType() {
        return RepoCache.fromFileMode(this.getEntryFileMode());
    }

    @Override
    public void advance() {
        this.next(1); // next entry
    }

    @Override
    public void resetTo(final @NotNull ObjectId2 treeId) {
        try {
            // The conversion sits inside the outer try, so every IOException below, including one
            // that wraps a filter failure, leaves this method as a GitRuntimeException.
            ObjectId id = JGitRepository.toObjectId(treeId);
            try {
                this.reset(reader, id);
            } catch (MissingObjectException e) {
                try {
                    if (!context.getFilter().matches(Collections.singleton(treeId), true, context)) {
                        // A rejected tree is wrapped here. The inner catch turns it into an
                        // IOException, and the outer catch wraps that again as a
                        // GitRuntimeException.
                        throw new GitRuntimeException(e);
                    }
                    this.reset(reader, id);
                } catch (GitRuntimeException ge) {
                    throw new IOException(ge);
                }
            }
        } catch (IOException e) {
            throw new GitRuntimeException(e);
        }
    }

    @Override
    @SneakyThrows
    public CanonicalTreeParser createSubtreeIterator(ObjectReader reader, MutableObjectId idBuffer) {
        try {
            return createChild(reader, idBuffer);
        } catch (MissingObjectException e) {
            try {
                // createChild had already copied the current entry's id into idBuffer before it
                // failed, so the id of the missing subtree can be read back here for the filter
                // query.
                Commit tree = ObjectIdUtil.fromObjectId(idBuffer.toObjectId());
                if (!context.getFilter().matches(Collections.singleton(tree), true, context)) {
                    throw e;
                }
                return createChild(reader, idBuffer);
            } catch (GitRuntimeException ge) {
                throw new IOException(ge);
            }
        }
    }

    private CanonicalTreeParser createChild(ObjectReader reader, MutableObjectId idBuffer) throws IOException {
        // The raw id is copied into the caller's buffer before the mode check and before the child
        // is loaded. That order lets the retry path above read the id even after a failure.
        idBuffer.fromRaw(idBuffer(), idOffset());
        // A non-tree entry raises IncorrectObjectTypeException. It is not a missing-object error,
        // so it bypasses the filter retry.
        if (!FileMode.TREE.equals(mode)) {
            ObjectId objectId = idBuffer.toObjectId();
            throw new IncorrectObjectTypeException(objectId,
                    Constants.TYPE_TREE);
        }

        return createSubtreeIterator0(reader, idBuffer);
    }
}
