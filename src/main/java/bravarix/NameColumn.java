/*
 * Table column that renders each search result's path and sorts results by path with
 * Comparators.PATH, leaving the requested direction to Sorting.apply.
 */
package bravarix;

import org.jetbrains.annotations.NotNull;

class NameColumn extends ColumnDefinition {

    final FileSearch search;

    NameColumn(FileSearch search, String label) {
        super(label);
        this.search = search;
    }

    protected void update(@NotNull FileSearchResult result, @NotNull TableCell item) {
        CellRenderers.renderPath(result.getPath(), item);
    }

    public int compare(@NotNull FileSearchResult result1, @NotNull FileSearchResult result2, boolean ascending) {
        return Sorting.apply(Comparators.PATH.compare(result1.getPath(), result2.getPath()), ascending);
    }

    @Override
    protected void update(@NotNull Object element, @NotNull TableCell item) {
        update((FileSearchResult) element, item);
    }

    /**
     * Like update above, this overload casts and delegates, so it assumes every row is a
     * FileSearchResult.
     */
    @Override
    public int compare(@NotNull Object element1, @NotNull Object element2, boolean ascending) {
        return compare((FileSearchResult) element1, (FileSearchResult) element2, ascending);
    }

}
