/*
 * Holds one source text and its path, and builds a ParseTree from them when constructed.
 * setParseTree fills the tree only while none is held.
 */
package bravarix;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SourceHolder {
    private final String source;
    private final String path;
    @Nullable
    private ParseTree parseTree;

    public SourceHolder(final String source, final String path) {
        this.source = source;
        this.path = path;

        parseTree = ParseTree.create(source, path, null);
    }

    @NotNull
    public ParseTree getParseTree() {
        // Assertions.notNull guards the nullable field before it is returned.
        return Assertions.notNull(parseTree);
    }

    public void setParseTree(@NotNull final ParseTree parseTree) {
        if (this.parseTree == null) {
            this.parseTree = parseTree;
        }
    }
}
