package bravarix;

import org.jetbrains.annotations.NotNull;

/**
 * Writes the rich text of a row: its tooltip, which is also the text drawn for it.
 */
public interface TooltipContributor<T> {
    /**
     * @param overLink whether the pointer rests on a link of the row
     */
    void writeTooltip(@NotNull T row, boolean overLink, @NotNull ContentSink sink);

    boolean allowsHtml();
}
