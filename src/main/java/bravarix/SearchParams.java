package bravarix;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The state of the file search dialog, to open it again with the same state.
 */
public final class SearchParams {

    @Nullable
    public final String repository;
    @NotNull
    public final FileSearchScope scope;
    @Nullable
    public final String pattern;
    /**
     * The shown {@link FileSearchResult}s.
     */
    @NotNull
    public final List results;
    /**
     * Whether a search was still running, so it is started again.
     */
    public final boolean searching;

    public SearchParams(@Nullable String repository, @NotNull FileSearchScope scope, @Nullable String pattern, @NotNull List results, boolean searching) {
        this.repository = repository;
        this.scope = scope;
        this.pattern = pattern;
        this.results = results;
        this.searching = searching;
    }
}
