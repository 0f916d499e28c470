/*
 * Wraps a commit id as a RefSpec, so code that takes a ref name can take a known object id
 * instead.
 */
package bravarix;

import org.jetbrains.annotations.NotNull;

/**
 * Names a commit by its id.
 */
public final class RefHolder implements RefSpec {
    @NotNull
    private final Commit objectId;

    public RefHolder(@NotNull Commit objectId) {
        this.objectId = objectId;
    }

    @NotNull
    public Commit getObjectId() {
        return objectId;
    }

    @NotNull
    @Override
    public String getDisplayName() {
        // Shows the hex form of the id, since no name is kept.
        return objectId.toHexString();
    }
}
