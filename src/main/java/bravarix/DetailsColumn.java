/*
 * Table column whose text summarises one search result: the names of its matches, or the subject
 * line of its commit message when it has no matches.
 */
package bravarix;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class DetailsColumn extends TextColumn {

    final FileSearch search;

    DetailsColumn(FileSearch search, String label) {
        super(label);
        this.search = search;
    }

    @Nullable
    public String describe(@NotNull FileSearchResult file) {
        int count = 0;
        StringBuilder builder = new StringBuilder();
        List matches = file.getMatches();
        if (matches.size() > 0) {
            for (FileMatch match : (List<FileMatch>) matches) {
                // Because count is post-incremented, the check first succeeds on the 12th match;
                // so at most 11 names are listed. For example, 15 matches give eleven
                // comma-separated names followed directly by "..." with no comma before it.
                if (count++ > 10) {
                    builder.append("...");
                    break;
                }
                // The separator goes before every name except the first.
                if (builder.length() > 0) {
                    builder.append(", ");
                }
                builder.append(match.getName());
            }
        } else {
            builder.append(CommitMessages.subject(file.getCommit().getMessage()));
        }
        return builder.toString();
    }

    @Override
    @Nullable
    public String getText(@NotNull Object element) {
        return describe((FileSearchResult) element);
    }

}
