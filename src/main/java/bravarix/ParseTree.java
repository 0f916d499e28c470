package bravarix;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The parse tree of a source text ({@link SourceHolder}): the source, its path and the tree of
 * an earlier version it was created from.
 */
public final class ParseTree {
    private final String source;
    private final String path;
    @Nullable
    private final ParseTree previous;

    private ParseTree(@NotNull String source, @NotNull String path, @Nullable ParseTree previous) {
        this.source = source;
        this.path = path;
        this.previous = previous;
    }

    /**
     * @param previous the tree of an earlier version of the source, if any
     */
    @NotNull
    public static ParseTree create(@NotNull String source, @NotNull String path, @Nullable ParseTree previous) {
        return new ParseTree(source, path, previous);
    }
}
