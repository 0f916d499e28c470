package bravarix;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The rows of a ref's revisions of the blamed file.
 */
public final class CommitListSource {
    private final List<RevisionEntry> entries;

    public CommitListSource(@NotNull List<RevisionEntry> entries) {
        this.entries = entries;
    }

    /**
     * @param filter the commits to keep, or null for all
     * @return the rows, newest first for a descending order
     */
    @NotNull
    public List<BlameEntry> load(@Nullable ItemSelection filter, @NotNull SortOrder sortOrder) {
        final List<BlameEntry> rows = new ArrayList<>();
        for (RevisionEntry entry : entries) {
            if (filter == null || filter.contains(entry.getCommit())) {
                rows.add(entry);
            }
        }
        final Comparator<BlameEntry> newestFirst = Comparator.comparing(row -> ((RevisionEntry)row).getRevision().getSortKey(), Sorting.SORT_KEY);
        rows.sort(sortOrder == SortOrder.descending ? newestFirst : newestFirst.reversed());
        return rows;
    }

    @Nullable
    public RevisionEntry find(@NotNull Revision revision) {
        for (RevisionEntry entry : entries) {
            if (entry.getRevision().equals(revision)) {
                return entry;
            }
        }
        return null;
    }
}
