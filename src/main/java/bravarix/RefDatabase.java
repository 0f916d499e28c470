package bravarix;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The refs of a row.
 */
@FunctionalInterface
public interface RefDatabase {
    @NotNull
    List createRefPairs(@NotNull CommitRow row);
}
