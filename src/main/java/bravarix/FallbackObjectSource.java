/*
 * Wraps an object database so that a missing object gets one more try if a filter accepts it,
 * while commit lookups go straight to the database. On a missing-object error, open closes the
 * source and asks the filter about the id. If the filter accepts it, open resets the source and
 * opens the object again. Otherwise it rethrows the original error. release closes the wrapped
 * source.
 */
package bravarix;

import java.util.Collections;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class FallbackObjectSource implements ObjectSource {
    @NotNull
    private final ObjectDatabase source;

    @NotNull
    private final ObjectSetFilter filter;

    @NotNull
    private final GitRepository3 context;

    public FallbackObjectSource(final @NotNull ObjectDatabase source,
                                final @NotNull ObjectSetFilter filter,
                                final @NotNull GitRepository3 context) {
        this.source = source;
        this.filter = filter;
        this.context = context;
    }

    @Override
    public @NotNull RawObject open(final @NotNull ObjectId2 oid, final @Nullable ObjectType type) throws GitException {
        RawObject loader;
        try {
            loader = source.open(oid, type);
        } catch (MissingObjectError e) {
            source.close();
            boolean matched;
            try {
                // Trees are checked with matches and the tree flag set, blobs with matchesAll, and
                // any other type, null included, with matchesNone.
                if (type == ObjectType.tree) {
                    matched = filter.matches(Collections.singleton(oid), true, context);
                } else if (type == ObjectType.blob) {
                    matched = filter.matchesAll(Collections.singleton(oid), context);
                } else {
                    matched = filter.matchesNone(Collections.singleton(oid), context);
                }
            } catch (GitRuntimeException ge) {
                // Runtime failures inside the filter are rewrapped as the checked GitException, so
                // callers see one exception type.
                throw new GitException(ge);
            }

            if (!matched) {
                throw e;
            }

            // The source was closed above, so it is reset before the second open. A second miss
            // here is outside the try and propagates to the caller.
            source.reset();
            loader = source.open(oid, type);
        }

        return loader;
    }

    @Override
    public boolean findCommit(final @NotNull ObjectId2 oid, final @NotNull CommitData data) throws GitException {
        return source.findCommit(oid, data);
    }

    public @NotNull ObjectDatabase getSource() {
        return source;
    }

    public void release() {
        source.close();
    }
}
