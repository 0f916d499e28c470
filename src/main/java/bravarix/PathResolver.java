package bravarix;

import org.jetbrains.annotations.NotNull;

/**
 * Turns the raw path of a tree entry into a path.
 */
public interface PathResolver {
    @NotNull
    Ref2 resolve(byte[] rawPath, int length);
}
