package bravarix;

import org.jetbrains.annotations.NotNull;

/**
 * Thrown when an object is not in the repository.
 */
public class MissingObjectError extends GitException {

    public MissingObjectError(@NotNull ObjectId2 id) {
        super("Missing object " + id);
    }
}
