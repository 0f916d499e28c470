package bravarix;

import org.jetbrains.annotations.NotNull;

/**
 * Expands the path macros in a text (e.g. "~/repos" or "${bravarix.settings}/x").
 */
public interface MacroResolver {
    @NotNull
    String expand(@NotNull String text);
}
