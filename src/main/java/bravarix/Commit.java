package bravarix;

import org.jetbrains.annotations.NotNull;

/**
 * A Git object id, as the repository layer hands it around.
 */
public interface Commit {
    @NotNull
    String toHexString();
}
