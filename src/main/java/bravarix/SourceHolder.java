package bravarix;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SourceHolder {
    private final SourceInput source;
    private final String path;
    @Nullable
    private ColorBlender parseTree;

    public SourceHolder(final SourceInput source, final String path) {
        this.source = source;
        this.path = path;

        parseTree = ColorBlender.create(source, path, null);
    }

    @NotNull
    public ColorBlender getParseTree() {
        return Assertions.notNull(parseTree);
    }

    public void setParseTree(@NotNull final ColorBlender parseTree) {
        if (this.parseTree == null) {
            this.parseTree = parseTree;
        }
    }
}
