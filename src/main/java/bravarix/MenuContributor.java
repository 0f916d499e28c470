package bravarix;

import org.jetbrains.annotations.NotNull;

/**
 * Fills the context menu of a revision.
 */
public interface MenuContributor {
    void fillMenu(@NotNull MenuBuilder menu, @NotNull Revision revision);
}
