package bravarix;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Resolves revision specs and paths in trees.
 */
final class RevisionParser {
    private RevisionParser() {
    }

    /**
     * Finds the entry of a path in a tree, or in a commit's tree. flags, followGitlinks and
     * required change nothing here: a path through a gitlink is not found, and a path that is not
     * found gives null.
     */
    @Nullable
    public static RefContext lookupEntry(@NotNull Ref2 path, int flags, boolean followGitlinks, boolean required, @NotNull ObjectId2 treeId,
                                         @NotNull ResolveCache cache, @NotNull ObjectSource source) throws GitException {
        ObjectId2 id = treeId;
        final RawObject root = source.open(id, null);
        if (root.getType() == ObjectType.commit) {
            id = ObjectResolver.treeOf(root.getBytes());
        } else if (root instanceof TreeObject) {
            cache.put(id, (TreeObject) root);
        }

        RepoCache mode = RepoCache.TREE;
        if (path.getName().isEmpty()) {
            return new RefContext(path, id, mode);
        }
        for (String name : path.getName().split("/")) {
            if (mode != RepoCache.TREE) {
                return null;
            }
            TreeObject tree = cache.get(id);
            if (tree == null) {
                tree = (TreeObject) source.open(id, ObjectType.tree);
                cache.put(id, tree);
            }

            // entries are "<octal mode> <name>\0<20-byte id>"
            final byte[] raw = tree.getBytes();
            final byte[] wanted = name.getBytes(StandardCharsets.UTF_8);
            boolean found = false;
            int p = 0;
            while (p < raw.length && !found) {
                int bits = 0;
                while (raw[p] != ' ') {
                    bits = bits * 8 + (raw[p++] - '0');
                }
                final int nameStart = ++p;
                while (raw[p] != 0) {
                    p++;
                }
                found = Arrays.equals(raw, nameStart, p, wanted, 0, wanted.length);
                if (found) {
                    id = ObjectId2.fromBytesAt(raw, p + 1);
                    mode = RepoCache.fromBits(bits);
                }
                p += 21;
            }
            if (!found) {
                return null;
            }
        }
        return new RefContext(path, id, mode);
    }

    /**
     * Resolves a revision spec: a full or abbreviated id, or a ref name as git looks it up
     * (HEAD, master, a tag, origin/master), followed by any of ~n, ^n (n is 1 if left out) and
     * ending in an optional ":path".
     *
     * @return the id, or null if the path is not in the tree
     * @throws GitException if the revision does not resolve
     */
    @Nullable
    public static ObjectId2 parse(@NotNull String spec, @NotNull ObjectDatabase database, @NotNull RefStore refs) throws GitException {
        final ObjectSource source = new PackedObjectSource(database);
        final int colon = spec.indexOf(':');
        final String revision = colon >= 0 ? spec.substring(0, colon) : spec;

        int i = 0;
        while (i < revision.length() && revision.charAt(i) != '~' && revision.charAt(i) != '^') {
            i++;
        }
        ObjectId2 id = resolveName(revision.substring(0, i), database, refs);
        while (i < revision.length()) {
            final char operator = revision.charAt(i++);
            final int start = i;
            while (i < revision.length() && Character.isDigit(revision.charAt(i))) {
                i++;
            }
            final int n = i > start ? Integer.parseInt(revision.substring(start, i)) : 1;
            if (operator == '~') {
                for (int k = 0; k < n; k++) {
                    id = parent(id, 0, spec, source);
                }
            } else if (operator == '^') {
                id = n == 0 ? ObjectResolver.peelTags(id, source, false).getObject() : parent(id, n - 1, spec, source);
            } else {
                throw new GitException("Bad revision '" + spec + "'");
            }
        }

        if (colon < 0) {
            return id;
        }
        final RefContext entry = lookupEntry(Ref2.of(spec.substring(colon + 1)), Ref2.DEFAULT_FLAGS, false, false, ObjectResolver.peelTags(id, source, true).getObject(), new ResolveCache(16), source);
        return entry != null ? (ObjectId2) entry.getObjectId() : null;
    }

    @NotNull
    private static ObjectId2 resolveName(@NotNull String name, @NotNull ObjectDatabase database, @NotNull RefStore refs) throws GitException {
        if (ObjectIdUtil.isSha1(name)) {
            return Assertions.notNull(ObjectId2.fromHexString(name.toLowerCase(Locale.ROOT)));
        }
        if (!name.isEmpty()) {
            for (String candidate : new String[]{name, "refs/" + name, "refs/tags/" + name, "refs/heads/" + name, "refs/remotes/" + name, "refs/remotes/" + name + "/HEAD"}) {
                final RefView ref = refs.resolveRef(candidate);
                if (ref != null) {
                    return ref.getObjectId();
                }
            }
        }
        if (name.length() >= 4 && name.chars().allMatch(c -> Character.digit(c, 16) >= 0)) {
            final String prefix = name.toLowerCase(Locale.ROOT);
            final Set<ObjectId2> ids = new HashSet<>();
            database.scan(RawParseUtils.encode(prefix), id -> {
                if (id.toHexString().startsWith(prefix)) {
                    ids.add(id);
                }
            });
            if (ids.size() == 1) {
                return ids.iterator().next();
            }
            if (ids.size() > 1) {
                throw new GitException("Ambiguous revision '" + name + "'");
            }
        }
        throw new GitException("Unknown revision '" + name + "'");
    }

    /**
     * The index-th parent of a commit (or of the commit a tag points at).
     */
    @NotNull
    private static ObjectId2 parent(@NotNull ObjectId2 id, int index, @NotNull String spec, @NotNull ObjectSource source) throws GitException {
        final List<Commit> parents = ObjectResolver.parentsOf(ObjectResolver.peelTags(id, source, false).getBytes());
        if (index >= parents.size()) {
            throw new GitException("Revision '" + spec + "' does not exist: " + id + " has " + parents.size() + " parent(s)");
        }
        return (ObjectId2) parents.get(index);
    }
}
