/*
 * An immutable pair of the root a blame reads from and the revision it blames at, both fixed at
 * construction and not null.
 */
package bravarix;

import org.jetbrains.annotations.NotNull;

/**
 * The blame of a file at a revision.
 */
public class BlameRequest {
    private final FileRoot root;
    private final Revision revision;

    public BlameRequest(@NotNull FileRoot root, @NotNull Revision revision) {
        this.root = root;
        this.revision = revision;
    }

    @NotNull
    public FileRoot getRoot() {
        return root;
    }

    @NotNull
    public Revision getRevision() {
        return revision;
    }
}
