package bravarix;

import org.jetbrains.annotations.NotNull;

/**
 * Where a {@link BlameRunner} reports to: the dialog parent of its messages.
 */
class BlameResultCollector {
    final DialogParent parent;

    BlameResultCollector(@NotNull DialogParent parent) {
        this.parent = parent;
    }
}
