package bravarix;

import org.jetbrains.annotations.Nullable;

/**
 * The condition of an {@code [includeIf "condition"]} section; the included values count only where it holds.
 */
public interface IncludeCondition {

    boolean matches(@Nullable ConfigScope scope);
}
