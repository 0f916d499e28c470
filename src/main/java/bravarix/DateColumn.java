/*
 * Table column that shows the date of the commit each file search result comes from, formatted by
 * the DateFormatter given to the base column.
 */
package bravarix;

import java.util.Date;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class DateColumn extends DateTableColumn {

    final FileSearch search;

    DateColumn(FileSearch search, String label, DateFormatter dateFormat) {
        super(label, dateFormat);
        this.search = search;
    }

    @Nullable
    protected Date getDate(@NotNull FileSearchResult file) {
        return file.getCommit().getDate();
    }

    @Override
    @Nullable
    protected Date getDate(@NotNull Object element) {
        // The cast assumes the row is a FileSearchResult; any other row type throws
        // ClassCastException.
        return getDate((FileSearchResult) element);
    }

}
