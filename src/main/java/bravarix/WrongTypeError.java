package bravarix;

import org.jetbrains.annotations.NotNull;

/**
 * Thrown when an object has another type than the one asked for.
 */
public class WrongTypeError extends GitException {

    public WrongTypeError(@NotNull ObjectId2 id, @NotNull ObjectType actual, @NotNull ObjectType expected) {
        super("Object " + id + " is a " + actual + ", not a " + expected);
    }
}
